package net.minecraft;

/** Stand-in for the game's options: the field of view and the camera perspective. */
public class GameOptions {
    public int fov = 70;
    private final Perspective perspective = Perspective.FIRST_PERSON;

    /**
     * The perspective is fixed at first person here, while the game lets the player switch it.
     */
    public Perspective method_31044() {
        return perspective;
    }

    public enum Perspective {
        FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

        public boolean method_31034() {
            return this == FIRST_PERSON;
        }

        public boolean method_31035() {
            return this == THIRD_PERSON_FRONT;
        }
    }
}
