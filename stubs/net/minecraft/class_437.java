package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's screen: it holds its widgets, draws them, and hands them clicks, typed
 * characters and key presses.
 */
public abstract class class_437 {
    private static final int KEY_BACKSPACE = 259;

    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected final class_2561 field_22785;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Called by the client when the screen is shown. */
    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_37067() {
        children.clear();
    }

    public List<class_339> method_25396() {
        return children;
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : children) {
            widget.render(context, field_22793);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // One flat translucent fill stands in for the game's darkened or blurred background.
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /**
     * Only Backspace into a focused text field is handled; the game's screen also closes on Escape
     * and passes other keys to the focused widget.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_BACKSPACE && focused instanceof class_342 field && children.contains(field)) {
            field.deleteLast();
            return true;
        }
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean mouseClicked(double mouseX, double mouseY) {
        for (class_339 widget : List.copyOf(children)) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                focused = widget;
                if (widget.field_22763) {
                    widget.onClick(mouseX, mouseY);
                }
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char character) {
        if (focused instanceof class_342 field && children.contains(field)) {
            field.type(character);
            return true;
        }
        return false;
    }
}
