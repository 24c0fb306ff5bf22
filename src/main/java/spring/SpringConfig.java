package spring;

public class SpringConfig {
    /**
     * Shared and non-final, and every new Spring references this object. fromOrigami(40, 7)
     * gives tension 230.2 and friction 22.
     */
    public static SpringConfig DEFAULT = fromOrigami(40.0d, 7.0d);
    public double friction;
    public double tension;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    public static SpringConfig fromOrigami(double tensionValue, double frictionValue) {
        return new SpringConfig(OrigamiUtils.tensionFromOrigamiValue(tensionValue), OrigamiUtils.frictionFromOrigamiValue(frictionValue));
    }
}
