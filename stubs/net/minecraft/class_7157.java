package net.minecraft;

/** Stand-in for the registries that command registration gets; the mod reads nothing from it. */
public class class_7157 {
}
