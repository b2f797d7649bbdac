/*
 * Stand-in for Fabric Loader's ClientModInitializer: a mod's "client" entrypoint, called at load
 * on the client.
 */
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
