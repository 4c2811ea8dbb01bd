// Stand-in for Fabric Loader's ModInitializer: the main entrypoint a server calls once it has loaded a mod.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
