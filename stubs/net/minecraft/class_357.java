package net.minecraft;

/** Stand-in for the game's slider: a click sets its value from where it lands, from 0 to 1. */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // The game's slider leaves four pixels out at each end; this one uses the full width.
        field_22753 = class_3532.method_15350((mouseX - x) / width, 0.0, 1.0);
        method_25344();
        method_25346();
    }
}
