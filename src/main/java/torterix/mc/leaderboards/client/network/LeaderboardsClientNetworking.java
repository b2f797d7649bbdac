/*
 * Receives the server's leaderboard payloads on the client and routes them into one shared
 * LeaderboardsScreen. Each receiver queues work on the client, converts the network payload entry
 * by entry into client-side records, and then either updates the open screen or opens a new one.
 * Repeated page replies therefore refresh the board in place instead of stacking screens. Pokédex
 * pages use the nested Entry and Payload records, while shiny pages use ShinyClientData's records.
 * initClient has to run before these packets arrive, or they have no handler.
 */
package torterix.mc.leaderboards.client.network;

import torterix.mc.leaderboards.client.screen.LeaderboardsScreen;
import torterix.mc.leaderboards.network.payload.OpenPokedexLeaderboardPayload;
import torterix.mc.leaderboards.network.payload.OpenShinyLeaderboardPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

@Environment(EnvType.CLIENT)
public final class LeaderboardsClientNetworking {
    private LeaderboardsClientNetworking() {}

    /**
     * One ranked row; the screens print caughtPercent with one decimal place next to caughtCount
     * out of totalSpecies.
     */
    @Environment(EnvType.CLIENT)
    public record Entry(UUID uuid, String name, float caughtPercent, int caughtCount, int totalSpecies) {}

    /**
     * A single page of results. page is 1-based, and the screens derive rank numbers from it as
     * (page - 1) * 10.
     */
    @Environment(EnvType.CLIENT)
    public record Payload(int page, int totalPages, List<Entry> entries) {}

    public static void initClient() {
        ClientPlayNetworking.registerGlobalReceiver(OpenPokedexLeaderboardPayload.TYPE, (payload, ctx) -> {
            // The screen is read and replaced inside the client's executor, not directly in the
            // receiver callback.
            ctx.client().execute(() -> {
                Payload converted = convert(payload);
                Minecraft mc = Minecraft.getInstance();
                Screen current = mc.screen;
                // An open board keeps its other tab's data and only swaps this page in. Otherwise
                // a fresh screen gets the page before setScreen, so its later init already sees
                // the data when it sets button states.
                if (current instanceof LeaderboardsScreen scr) {
                    scr.applyPokedexPayload(converted);
                } else {
                    var scr = new LeaderboardsScreen();
                    scr.applyPokedexPayload(converted);
                    mc.setScreen(scr);
                }
            });
        });
        ClientPlayNetworking.registerGlobalReceiver(OpenShinyLeaderboardPayload.TYPE, (payload, ctx) -> {
            ctx.client().execute(() -> {
                ShinyClientData.Payload converted = convert(payload);
                Minecraft mc = Minecraft.getInstance();
                Screen current = mc.screen;
                if (current instanceof LeaderboardsScreen scr) {
                    scr.applyShinyPayload(converted);
                } else {
                    var scr = new LeaderboardsScreen();
                    scr.applyShinyPayload(converted);
                    mc.setScreen(scr);
                }
            });
        });
    }

    /**
     * Copies rows in order and keeps page and totalPages unchanged; an empty entries list gives a
     * page with no rows.
     */
    private static Payload convert(OpenPokedexLeaderboardPayload payload) {
        var entries = new ArrayList<Entry>(payload.entries().size());
        for (var e : payload.entries()) {
            entries.add(new Entry(e.uuid(), e.name(), e.caughtPercent(), e.caughtCount(), e.totalSpecies()));
        }
        return new Payload(payload.page(), payload.totalPages(), entries);
    }

    /**
     * Same conversion for shiny rows: shinySeenSpecies becomes the fourth component of
     * ShinyClientData.Entry.
     */
    private static ShinyClientData.Payload convert(OpenShinyLeaderboardPayload payload) {
        var entries = new ArrayList<ShinyClientData.Entry>(payload.entries().size());
        for (var e : payload.entries()) {
            entries.add(new ShinyClientData.Entry(e.uuid(), e.name(), e.shinyPercent(), e.shinySeenSpecies(), e.totalSpecies()));
        }
        return new ShinyClientData.Payload(payload.page(), payload.totalPages(), entries);
    }
}
