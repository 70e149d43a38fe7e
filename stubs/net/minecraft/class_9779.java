package net.minecraft;

/** Stand-in for the game's render tick counter: how far the frame is into the current tick. */
public class class_9779 {
    private final float tickDelta;

    public class_9779(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    public float method_60637(boolean ignoreFreeze) {
        return tickDelta;
    }
}
