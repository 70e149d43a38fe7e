/*
 * Mixin invoker applied to class_757 that lets other code call its non-public method_3196 with a
 * camera, a tick delta and a flag.
 */
package com.example.graphcommands.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Calls the game renderer's field-of-view method, so the projection matches what the game draws.
 */
@Mixin(class_757.class)
public interface GameRendererAccessor {
    @Invoker("method_3196")
    float invokeGetFov(class_4184 camera, float tickDelta, boolean changingFov);
}
