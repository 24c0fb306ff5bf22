/*
 * Simulates a damped spring that pulls currentState.position toward endValue using the tension and
 * friction of its SpringConfig. step adds elapsed time to timeAccumulator and integrates it in
 * fixed 1 ms Runge-Kutta substeps. It carries any leftover under 1 ms to the next call and blends
 * the final state with the one before the last substep. Once speed and distance to the end fall
 * within the rest thresholds, step snaps the spring onto its target and zeroes velocity. Setters
 * return this so calls can chain, and every new spring starts with SpringConfig.DEFAULT.
 */
package spring;

public class Spring {
    /**
     * Gives each spring an id of the form "spring:N" in creation order.
     */
    private static int idCounter = 0;
    private boolean atRest;
    private SpringConfig config;
    private double endValue;
    private String id;
    private double restDisplacement = 0.005d;
    private double restSpeed = 0.005d;
    private double startValue;
    private double timeAccumulator = 0.0d;
    private final SpringState currentState = new SpringState();
    private final SpringState previousState = new SpringState();
    /**
     * Holds the last substep's trial position, which the next substep's first acceleration reads.
     */
    private final SpringState tempState = new SpringState();
    /**
     * Starts true, so a new spring resting at 0 with end 0 skips step until its end or velocity
     * changes.
     */
    private boolean wasAtRest = true;


    private static class SpringState {
        double position;
        double velocity;

        private SpringState() {
        }

    }

    public Spring() {
        StringBuilder sb = new StringBuilder();
        sb.append("spring:");
        int i = idCounter;
        idCounter = i + 1;
        sb.append(i);
        this.id = sb.toString();
        setSpringConfig(SpringConfig.DEFAULT);
    }

    private double distanceToEnd(SpringState springState) {
        return Math.abs(this.endValue - springState.position);
    }

    // Blends the current state with the previous one by the given factor.
    private void interpolateStates(double alpha) {
        SpringState springState = this.currentState;
        // With alpha 0.5, position and velocity land halfway between the two states.
        springState.position = (springState.position * alpha) + (this.previousState.position * (1.0d - alpha));
        springState.velocity = (this.currentState.velocity * alpha) + (this.previousState.velocity * (1.0d - alpha));
    }

    public double getCurrentValue() {
        return this.currentState.position;
    }

    public double getEndValue() {
        return this.endValue;
    }

    public boolean isAtRest() {
        // Speed must be within restSpeed; distance matters only when tension is nonzero, since a
        // zero-tension spring has no pull toward the end.
        return Math.abs(this.currentState.velocity) <= this.restSpeed && (distanceToEnd(this.currentState) <= this.restDisplacement || this.config.tension == 0.0d);
    }

    public boolean isOvershooting() {
        if (this.config.tension > 0.0d) {
            double start = this.startValue;
            double end = this.endValue;
            // Overshoot means passing the end in the direction of travel from startValue; equal
            // start and end never overshoot.
            if ((start < end && getCurrentValue() > this.endValue) || (this.startValue > this.endValue && getCurrentValue() < this.endValue)) {
                return true;
            }
        }
        return false;
    }

    public Spring snap() {
        this.endValue = this.currentState.position;
        // tempState.position is moved too, since the next substep's first acceleration is measured
        // from it.
        this.tempState.position = this.endValue;
        this.currentState.velocity = 0.0d;
        return this;
    }

    public Spring jumpTo(double value) {
        return setCurrentValue(value, true);
    }

    public Spring setCurrentValue(double value, boolean settle) {
        this.startValue = value;
        this.currentState.position = this.startValue;
        if (settle) {
            snap();
        }
        return this;
    }

    public Spring setEndValue(double value) {
        // Setting the same end again on a resting spring is ignored; otherwise startValue becomes
        // the current value, which isOvershooting uses to judge direction.
        if (this.endValue == value && isAtRest()) {
            return this;
        }
        this.startValue = getCurrentValue();
        this.endValue = value;
        return this;
    }

    public Spring setSpringConfig(SpringConfig springConfig) {
        if (springConfig != null) {
            this.config = springConfig;
            return this;
        }
        throw new IllegalArgumentException("springConfig is required");
    }

    public Spring setVelocity(double velocity) {
        if (velocity == this.currentState.velocity) {
            return this;
        }
        this.currentState.velocity = velocity;
        return this;
    }

    public void step(double deltaTime) {
        boolean isAtRest = isAtRest();
        if (!isAtRest || !this.wasAtRest) {
            // Capping at 0.064 s limits one call to about 64 substeps, so a long gap between
            // frames cannot set off an unbounded amount of integration.
            if (deltaTime > 0.064d) {
                deltaTime = 0.064d;
            }
            this.timeAccumulator += deltaTime;
            double tension = this.config.tension;
            double friction = this.config.friction;
            double position = this.currentState.position;
            double velocity = this.currentState.velocity;
            double tempPosition = this.tempState.position;
            double tempVelocity = this.tempState.velocity;
            while (true) {
                double remaining = this.timeAccumulator;
                // For example, 0.0165 s with nothing carried over runs 16 substeps and leaves
                // about 0.0005 s for the next call.
                if (remaining >= 0.001d) {
                    this.timeAccumulator = remaining - 0.001d;
                    // Only the last substep of this call saves previousState, so it holds the
                    // state one substep back for the blend below.
                    if (this.timeAccumulator < 0.001d) {
                        this.previousState.position = position;
                        this.previousState.velocity = velocity;
                    }
                    // Fourth-order Runge-Kutta integration over one fixed 1 ms step.
                    double aAcceleration = ((this.endValue - tempPosition) * tension) - (friction * velocity);
                    double bVelocity = velocity + (aAcceleration * 0.001d * 0.5d);
                    double bAcceleration = ((this.endValue - (position + (velocity * 0.001d * 0.5d))) * tension) - (friction * bVelocity);
                    double cVelocity = velocity + (bAcceleration * 0.001d * 0.5d);
                    double cAcceleration = ((this.endValue - (position + (bVelocity * 0.001d * 0.5d))) * tension) - (friction * cVelocity);
                    tempPosition = position + (cVelocity * 0.001d);
                    tempVelocity = velocity + (cAcceleration * 0.001d);
                    double dAcceleration = ((this.endValue - tempPosition) * tension) - (friction * tempVelocity);
                    position += (velocity + ((bVelocity + cVelocity) * 2.0d) + tempVelocity) * (1.0d / 6.0d) * 0.001d;
                    velocity += (aAcceleration + ((bAcceleration + cAcceleration) * 2.0d) + dAcceleration) * (1.0d / 6.0d) * 0.001d;
                } else {
                    this.tempState.position = tempPosition;
                    this.tempState.velocity = tempVelocity;
                    this.currentState.position = position;
                    this.currentState.velocity = velocity;
                    // The leftover fraction of a millisecond blends current with previous, so
                    // 0.0005 s gives alpha 0.5; the blended state is also where the next call
                    // resumes.
                    if (remaining > 0.0d) {
                        interpolateStates(remaining / 0.001d);
                    }
                    if (isAtRest() || (this.atRest && isOvershooting())) {
                        // With tension the spring lands on endValue; without tension the end moves
                        // to wherever the spring stopped.
                        if (tension > 0.0d) {
                            double end = this.endValue;
                            this.startValue = end;
                            this.currentState.position = end;
                        } else {
                            this.startValue = this.currentState.position;
                            this.endValue = this.currentState.position;
                        }
                        setVelocity(0.0d);
                        isAtRest = true;
                    }
                    // wasAtRest is cleared after a moving step and set again once at rest, so the
                    // following call returns immediately.
                    if (this.wasAtRest) {
                        this.wasAtRest = false;
                    }
                    if (isAtRest) {
                        this.wasAtRest = true;
                        return;
                    }
                    return;
                }
            }
        }
    }
}
