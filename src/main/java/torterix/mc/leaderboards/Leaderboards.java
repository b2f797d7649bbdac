/*
 * Sets up the mod's server side at load time. Config bootstrap runs first, then server networking
 * is initialised. The leaderboard command is registered whenever the command dispatcher is built,
 * and holograms are restored once per server start.
 */
package torterix.mc.leaderboards;

import torterix.mc.leaderboards.command.LeaderboardCommand;
import torterix.mc.leaderboards.config.ConfigBootstrap;
import torterix.mc.leaderboards.network.LeaderboardsNetworking;
import torterix.mc.leaderboards.service.HologramService;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

public class Leaderboards implements ModInitializer {


    @Override
    public void onInitialize() {
        ConfigBootstrap.init();
        LeaderboardsNetworking.initServer();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            LeaderboardCommand.register(dispatcher);
        });
        // restoreAll receives the started server instance, so hologram restoration runs only after
        // the server has finished starting, never during mod loading.
        ServerLifecycleEvents.SERVER_STARTED.register(HologramService::restoreAll);
    }
}
