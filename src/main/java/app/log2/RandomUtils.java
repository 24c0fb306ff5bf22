package app.log2;

import java.util.Random;

public abstract class RandomUtils {
    public static int getRandomHour() {
        return getRandomInRange(0, 23);
    }

    /**
     * nextInt(bound) throws IllegalArgumentException unless (max - min) + 1 is positive.
     */
    public static int getRandomInRange(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }
}
