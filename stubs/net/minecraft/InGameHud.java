package net.minecraft;

/** Stand-in for the game's in-game HUD: only its boss bar overlay. */
public class InGameHud {
    private final class_337 bossBarHud = new class_337();

    public class_337 method_1740() {
        return bossBarHud;
    }
}
