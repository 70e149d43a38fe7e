package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stand-in for the game's matrix stack used while drawing. */
public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    public void method_22903() {
        stack.push(new Matrix4f(stack.peek()));
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    /** Where a point of the current drawing lands on the screen. */
    public Vector3f transform(float x, float y) {
        return stack.peek().transformPosition(new Vector3f(x, y, 0));
    }
}
