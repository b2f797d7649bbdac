/*
 * Sets up the mod's client side at load time: registers the receivers that open the leaderboard
 * screen when the server sends a page.
 */
package torterix.mc.leaderboards.client;

import torterix.mc.leaderboards.client.network.LeaderboardsClientNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class LeaderboardsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        LeaderboardsClientNetworking.initClient();
    }
}
