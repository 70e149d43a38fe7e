package net.minecraft;

/** Stand-in for the game's multiplayer server entry. */
public class class_642 {
    public String field_3761;

    public class_642(String address) {
        this.field_3761 = address;
    }
}
