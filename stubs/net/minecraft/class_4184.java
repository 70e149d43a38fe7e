package net.minecraft;

import org.joml.Quaternionf;

/**
 * Stand-in for the game's camera: it sits at the player's eyes and turns with the player, so
 * that (0, 0, -1) rotated by its rotation is where the player looks.
 */
public class class_4184 {
    private static final double EYE_HEIGHT = 1.62;

    private class_243 position = new class_243(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    public void method_19321(class_1937 area, ClientPlayer focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        // The thirdPerson, inverseView and tickDelta arguments are ignored; the game's camera
        // moves away in third person and interpolates its position.
        position = new class_243(focusedEntity.method_23317(), focusedEntity.method_23318() + EYE_HEIGHT, focusedEntity.method_23321());
        // Yaw 0 looks to +Z and yaw 90 to -X; pitch 90 looks straight down.
        rotation.rotationYXZ((float) (Math.PI - Math.toRadians(focusedEntity.yaw())), (float) -Math.toRadians(focusedEntity.pitch()), 0);
    }

    public class_243 method_19326() {
        return position;
    }

    public Quaternionf method_23767() {
        return rotation;
    }
}
