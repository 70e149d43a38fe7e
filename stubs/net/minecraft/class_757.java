package net.minecraft;

import com.example.graphcommands.mixin.GameRendererAccessor;

import org.joml.Matrix4f;

/**
 * Stand-in for the game renderer: the camera, the field of view and the perspective projection.
 * It implements the mod's accessor the way Mixin makes the game's class do it.
 */
public class class_757 implements GameRendererAccessor {
    private static final float NEAR_PLANE = 0.05f;
    private static final float FAR_PLANE = 1024.0f;

    private final class_310 client;
    private final class_4184 camera = new class_4184();

    public class_757(class_310 client) {
        this.client = client;
    }

    public class_4184 method_19418() {
        return camera;
    }

    public Matrix4f method_22973(double fov) {
        Window window = client.method_22683();
        // The far plane is fixed here; the game derives it from the render distance.
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) window.method_4486() / window.method_4502(), NEAR_PLANE, FAR_PLANE);
    }

    public float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        // The setting is returned unchanged; the game also changes it, for example while sprinting
        // or under water.
        return client.field_1690.fov;
    }

    @Override
    public float invokeGetFov(class_4184 camera, float tickDelta, boolean changingFov) {
        return method_3196(camera, tickDelta, changingFov);
    }
}
