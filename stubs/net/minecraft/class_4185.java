package net.minecraft;

/** Stand-in for the game's button: a click runs its press action. */
public class class_4185 extends class_339 {
    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    private final PressAction onPress;
    private final class_7919 tooltip;

    private class_4185(Builder builder) {
        super(builder.x, builder.y, builder.width, builder.height, builder.message);
        this.onPress = builder.onPress;
        // The tooltip is kept but never drawn, unlike the game, which shows it on hover.
        this.tooltip = builder.tooltip;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    public static class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private class_7919 tooltip;

        private Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(this);
        }
    }
}
