package net.minecraft;

/** Stand-in for the game's widget: a rectangle with a message that can be clicked while active. */
public abstract class class_339 {
    public boolean field_22763 = true;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 message() {
        return message;
    }

    /**
     * This ignores whether the widget is active, unlike the game's widget, where an inactive
     * widget is never under the mouse.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** What a click on this widget does while it is active. */
    protected abstract void onClick(double mouseX, double mouseY);

    /** The text shown on the widget. */
    protected class_2561 shownText() {
        return message;
    }

    public void render(class_332 context, class_327 textRenderer) {
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF404040 : 0xFF202020);
        class_2561 text = shownText();
        context.method_51439(textRenderer, text, x + (width - textRenderer.method_27525(text)) / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
