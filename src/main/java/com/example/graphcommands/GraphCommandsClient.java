/*
 * Hooks the mod into three client events: command registration hands the dispatcher to
 * ClientCommandHandler, each HUD frame draws the point markers before the compass bar, and each
 * tick end reports a changed world object to ClientCommandHandler, whose static methods hold all
 * the behaviour.
 */
package com.example.graphcommands;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class GraphCommandsClient implements ClientModInitializer {
    /**
     * The world seen at the last tick. A different one means a world was joined or the dimension
     * changed.
     */
    private net.minecraft.class_1937 lastWorld;

    @Override
    public void onInitializeClient() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> ClientCommandHandler.registerClientCommands(dispatcher));
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            // Each returns at once when its mode is off.
            ClientCommandHandler.renderPoints(drawContext);
            ClientCommandHandler.renderCompassBar(drawContext, tickCounter.method_60637(false));
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Compared by reference: the first world, any new world object and a change to null
            // each trigger onWorldChange once.
            if (client.field_1687 != lastWorld) {
                lastWorld = client.field_1687;
                ClientCommandHandler.onWorldChange(client);
            }
        });
    }
}
