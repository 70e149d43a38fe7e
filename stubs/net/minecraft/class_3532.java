package net.minecraft;

/** Stand-in for the game's math helpers: clamps and linear interpolation. */
public final class class_3532 {
    private class_3532() {
    }

    public static double method_15350(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float method_15363(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int method_15340(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
