/*
 * Wires the leaderboard packets into Fabric networking and builds their contents. initServer
 * registers the two server-to-client page payloads and the two client-to-server page requests. It
 * then installs receivers that answer each request by querying the matching leaderboard service
 * and sending one page back. initServer must run before any send or incoming request, because an
 * unregistered payload type cannot be sent or decoded.
 */
package torterix.mc.leaderboards.network;

import torterix.mc.leaderboards.network.payload.OpenPokedexLeaderboardPayload;
import torterix.mc.leaderboards.network.payload.OpenShinyLeaderboardPayload;
import torterix.mc.leaderboards.network.payload.RequestPokedexLeaderboardPagePayload;
import torterix.mc.leaderboards.network.payload.RequestShinyLeaderboardPagePayload;
import torterix.mc.leaderboards.service.PokedexLeaderboardService;
import torterix.mc.leaderboards.service.ShinyLeaderboardService;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public final class LeaderboardsNetworking {
    private LeaderboardsNetworking() {}

    public static void initServer() {

        // Each TYPE is paired with its STREAM_CODEC and a direction; a payload registered only as
        // S2C cannot be received from clients, and vice versa.
        PayloadTypeRegistry.playS2C().register(
                OpenPokedexLeaderboardPayload.TYPE,
                OpenPokedexLeaderboardPayload.STREAM_CODEC
        );

        PayloadTypeRegistry.playC2S().register(
                RequestPokedexLeaderboardPagePayload.TYPE,
                RequestPokedexLeaderboardPagePayload.STREAM_CODEC
        );

        PayloadTypeRegistry.playS2C().register(
                OpenShinyLeaderboardPayload.TYPE,
                OpenShinyLeaderboardPayload.STREAM_CODEC
        );

        PayloadTypeRegistry.playC2S().register(
                RequestShinyLeaderboardPagePayload.TYPE,
                RequestShinyLeaderboardPagePayload.STREAM_CODEC
        );

        // The reply is scheduled with server().execute, so the service query and the send run as a
        // server task; the requested page is forwarded unchanged.
        ServerPlayNetworking.registerGlobalReceiver(RequestPokedexLeaderboardPagePayload.TYPE, (payload, context) -> {
            context.server().execute(() ->
                    sendPokedexLeaderboardPage(context.player(), payload.page())
            );
        });

        ServerPlayNetworking.registerGlobalReceiver(RequestShinyLeaderboardPagePayload.TYPE, (payload, context) -> {
            context.server().execute(() ->
                    sendShinyLeaderboardPage(context.player(), payload.page())
            );
        });
    }

    /**
     * Converts the service's page into wire entries one to one. The payload carries result.page()
     * rather than the requested page, so if the service adjusts an out-of-range request, the
     * client sees the page actually returned.
     */
    public static void sendPokedexLeaderboardPage(ServerPlayer player, int page) {
        PokedexLeaderboardService.PageResult result =
                PokedexLeaderboardService.getPokedexCaughtPercentPage(player.server, page);

        List<PokedexLeaderboardService.Entry> entries = result.entries();

        List<OpenPokedexLeaderboardPayload.Entry> payloadEntries = entries.stream()
                .map(e -> new OpenPokedexLeaderboardPayload.Entry(
                        e.uuid(),
                        e.name(),
                        e.caughtPercent(),
                        e.caughtCount(),
                        e.totalSpecies()
                ))
                .toList();

        ServerPlayNetworking.send(
                player,
                new OpenPokedexLeaderboardPayload(result.page(), result.totalPages(), payloadEntries)
        );
    }

    /**
     * Shiny counterpart of sendPokedexLeaderboardPage; it maps shinyPercent and shinySeenSpecies
     * in place of the caught fields.
     */
    public static void sendShinyLeaderboardPage(ServerPlayer player, int page) {
        ShinyLeaderboardService.PageResult result = ShinyLeaderboardService.getShinySeenPage(player.server, page);

        List<ShinyLeaderboardService.Entry> entries = result.entries();

        List<OpenShinyLeaderboardPayload.Entry> payloadEntries = entries.stream()
                .map(e -> new OpenShinyLeaderboardPayload.Entry(
                        e.uuid(),
                        e.name(),
                        e.shinyPercent(),
                        e.shinySeenSpecies(),
                        e.totalSpecies()
                ))
                .toList();

        ServerPlayNetworking.send(
                player,
                new OpenShinyLeaderboardPayload(result.page(), result.totalPages(), payloadEntries)
        );
    }
}
