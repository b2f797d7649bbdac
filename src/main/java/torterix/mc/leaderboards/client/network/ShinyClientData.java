/*
 * Client-side records of one shiny leaderboard page, filled from OpenShinyLeaderboardPayload by
 * LeaderboardsClientNetworking and read by the leaderboard screens. They mirror the Pokédex board's
 * Entry and Payload, with the shiny percent and the count of species seen shiny.
 */
package torterix.mc.leaderboards.client.network;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ShinyClientData {
    private ShinyClientData() {}

    @Environment(EnvType.CLIENT)
    public record Entry(UUID uuid, String name, float shinyPercent, int shinySeenSpecies, int totalSpecies) {}

    /**
     * page is 1-based, like the Pokédex board's Payload.
     */
    @Environment(EnvType.CLIENT)
    public record Payload(int page, int totalPages, List<Entry> entries) {}
}
