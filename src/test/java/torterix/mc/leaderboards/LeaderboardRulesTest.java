/* Leaderboard rules: page clamping, payload codecs, Pokédex file names, broken config file. */
package torterix.mc.leaderboards;

import example.ExampleHost;
import io.netty.buffer.Unpooled;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import torterix.mc.leaderboards.config.LeaderboardsConfig;
import torterix.mc.leaderboards.network.payload.OpenPokedexLeaderboardPayload;
import torterix.mc.leaderboards.network.payload.OpenShinyLeaderboardPayload;
import torterix.mc.leaderboards.service.PokedexLeaderboardService;
import torterix.mc.leaderboards.service.ShinyLeaderboardService;

import static org.junit.jupiter.api.Assertions.*;

class LeaderboardRulesTest {
    @TempDir Path dir;

    /**
     * Writes a Pokédex file named after the given player name, with one species caught and marked
     * shiny. Each file counts as one more player on both boards.
     */
    Path dex(String name) throws Exception {
        Path f = dir.resolve("world/pokedex/" + name + ".nbt");
        Files.createDirectories(f.getParent());
        return Files.writeString(f, "{\"cobblemon:natu\":{\"caught\":true,\"shinyStates\":[\"shiny\"]}}");
    }

    /**
     * Formats "page/totalPages/entries" for the Pokédex and shiny pages, so one string checks both
     * boards.
     */
    static String pages(MinecraftServer s, int n) {
        var p = PokedexLeaderboardService.getPokedexCaughtPercentPage(s, n);
        var q = ShinyLeaderboardService.getShinySeenPage(s, n);
        return p.page() + "/" + p.totalPages() + "/" + p.entries().size() + " " + q.page() + "/" + q.totalPages() + "/" + q.entries().size();
    }

    @Test
    void pagesAreClamped() throws Exception {
        MinecraftServer s = new ExampleHost(dir, "Steve", "en_us").getServer();
        // Even with no data there is one page, and asking for page 2 falls back to page 1 with no
        // entries.
        assertEquals("1/1/0 1/1/0", pages(s, 2));
        for (int i = 0; i < 23; i++) dex(UUID.randomUUID().toString());
        // 23 players at 10 per page give 3 pages, and page 0 is raised to page 1.
        assertEquals("1/3/10 1/3/10", pages(s, 0));
        // Page 9 is lowered to the last page, which holds 23 − 20 = 3 entries.
        assertEquals("3/3/3 3/3/3", pages(s, 9));
    }

    @Test
    void openPayloadsRoundTrip() {
        UUID id = UUID.randomUUID();
        var dex = new OpenPokedexLeaderboardPayload(2, 3, List.of(new OpenPokedexLeaderboardPayload.Entry(id, "Alex", 12.5f, 2, 1025)));
        var shiny = new OpenShinyLeaderboardPayload(1, 1, List.of(new OpenShinyLeaderboardPayload.Entry(id, "Bob", 6.25f, 1, 16)));
        // Both payloads share one buffer. They must be decoded in the order they were encoded, and
        // each must equal its original.
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        OpenPokedexLeaderboardPayload.STREAM_CODEC.encode(buf, dex);
        OpenShinyLeaderboardPayload.STREAM_CODEC.encode(buf, shiny);
        assertEquals(dex, OpenPokedexLeaderboardPayload.STREAM_CODEC.decode(buf));
        assertEquals(shiny, OpenShinyLeaderboardPayload.STREAM_CODEC.decode(buf));
    }

    @Test
    void strangeFilesIgnoredAndUnknownPlayersShortened() throws Exception {
        ExampleHost h = new ExampleHost(dir, "Steve", "en_us");
        h.run("catch pikachu");
        // A file named "Alex" is not a UUID and is left out. A UUID with no known player is shown
        // by its first eight characters.
        dex("Alex");
        dex("c0ffee00-1234-5678-9abc-def012345678");
        h.run("/lb");
        String r = h.run("render");
        assertTrue(r.contains("#1 c0ffee00\n") && r.contains("#2 Steve") && !r.contains("#3"), r);
    }

    @Test
    void brokenConfigGivesDefaultsAndStays() throws Exception {
        Path f = Files.createDirectories(dir.resolve("config")).resolve("leaderboards.json");
        // The JSON is cut off mid-object, so it cannot be parsed.
        String broken = "{\"holograms\": {\"enabledPokedex\": true,";
        Files.writeString(f, broken);
        ExampleHost h = new ExampleHost(dir, "Steve", "en_us");
        // With the file unreadable, no board is drawn, the values are the defaults (Pokédex off,
        // shiny x at 2.0) and the file keeps its broken text.
        assertEquals("", h.run("entities"));
        var c = LeaderboardsConfig.loadOrCreate().holograms;
        assertFalse(c.enabledPokedex);
        assertEquals(2.0, c.shinyPos.x());
        assertEquals(broken, Files.readString(f));
    }
}
