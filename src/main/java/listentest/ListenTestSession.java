/*
 * Tracks the user's place in the listening test and turns choices into parameter arrays.
 * getParameters builds the array for the step being played, and getResultParameters builds the
 * final one. addChoice records a step and advances index, while previousStep moves index back.
 */
package listentest;

/**
 * State of the four-step A/B listening test. Each step tries one frequency region of the 30-value
 * "like" parameter block: version 1 raises it, version 2 lowers it. Choices hold 1 or 2 per step,
 * 0 while not chosen.
 */
public class ListenTestSession {
    public static final int STEPS = 4;
    public static final int PARAM_COUNT = 30;
    /** First parameter index of each step's region; the last region ends at PARAM_COUNT. */
    private static final int[] REGION_START = {0, 8, 16, 23, PARAM_COUNT};
    /**
     * Indexed by version: 0 (not chosen) adds nothing, 1 adds 3 and 2 subtracts 3.
     */
    private static final int[] VERSION_GAIN = {0, 3, -3};

    private int index = 0;
    private int[] choices = new int[STEPS];

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int[] getChoices() {
        return choices;
    }

    public void setChoices(int[] choices) {
        this.choices = choices;
    }

    public void addChoice(int choice) {
        // Call only while isCompleted is false; at index STEPS this write would run past the
        // choices array.
        choices[index] = choice;
        index++;
    }

    public void previousStep() {
        index--;
    }

    public int getCurrentChoice() {
        return choices[index];
    }

    public boolean isCompleted() {
        return index >= STEPS;
    }

    /** The waveform feature (0..7) of a version at this step, or at the next one when isNext. */
    public int getFeature(boolean isNext, boolean v1) {
        // Clamped so that isNext on the last step repeats that step: index 3 gives features 6 or
        // 7, and index 1 with v1 false gives 3.
        int step = Math.min(isNext ? index + 1 : index, STEPS - 1);
        return 2 * step + (v1 ? 0 : 1);
    }

    /** The choices of the earlier steps with this step played as the given version (1 or 2). */
    public int[] getParameters(int version) {
        int[] params = new int[PARAM_COUNT];
        // With index 2, choices {1, 2, 0, 0} and version 1, indexes 0-7 get +3, 8-15 get -3, 16-22
        // get +3 and 23-29 stay 0.
        for (int step = 0; step < Math.min(index, STEPS); step++) {
            applyStep(params, step, choices[step]);
        }
        if (index < STEPS) {
            applyStep(params, index, version);
        }
        return params;
    }

    public int[] getResultParameters() {
        int[] params = new int[PARAM_COUNT];
        // Steps never chosen keep 0 in choices, so they leave their region at 0.
        for (int step = 0; step < STEPS; step++) {
            applyStep(params, step, choices[step]);
        }
        return params;
    }

    private static void applyStep(int[] params, int step, int version) {
        // REGION_START makes the four regions 8, 8, 7 and 7 values long.
        for (int i = REGION_START[step]; i < REGION_START[step + 1]; i++) {
            params[i] += VERSION_GAIN[version];
        }
    }
}
