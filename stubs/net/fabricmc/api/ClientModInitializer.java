package net.fabricmc.api;

/** Stand-in for Fabric Loader's client entrypoint, named by entrypoints.client in fabric.mod.json. */
public interface ClientModInitializer {
    void onInitializeClient();
}
