package net.minecraft;

/** Stand-in for the game's text field: shows its text, and edits it while focused. */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return text;
    }

    /**
     * The character is always appended at the end; the game's field has a cursor and a selection,
     * and filters characters.
     */
    public void type(char character) {
        method_1852(text + character);
    }

    public void deleteLast() {
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
    }

    @Override
    protected class_2561 shownText() {
        return class_2561.method_43470(text);
    }
}
