/* Hologram jobs through the example host: /lb holo, /lb remove, and the redraw after a restart. */
package torterix.mc.leaderboards;

import example.ExampleHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import torterix.mc.leaderboards.config.LeaderboardsConfig;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each test gets a fresh temporary directory, so every ExampleHost starts with default config and
 * no saved boards unless the test wrote some.
 */
class LeaderboardHologramTest {
    @TempDir Path dir;
    /**
     * An entity line reads as "x y z text". The title sits 0.5 above the player's position: a
     * player at (5, 70, 5) puts the shiny title at 70.50.
     */
    static final String DEX = "0.00 64.50 0.00 Pokédex Leaderboard", SHINY = "5.00 70.50 5.00 Shiny Leaderboard";

    /**
     * Places both boards as an operator: the Pokédex board at the starting spot and the shiny
     * board at (5, 70, 5), after one shiny catch so that board has a row.
     */
    ExampleHost bothBoards() {
        ExampleHost h = new ExampleHost(dir, "Steve", "en_us");
        h.run("catch eevee poke_ball 5 shiny");
        h.run("op");
        h.run("/lb holo pokedex");
        h.getPlayer().setPos(5, 70, 5);
        h.run("/lb holo shiny");
        return h;
    }

    static LeaderboardsConfig.Holograms cfg() {
        return LeaderboardsConfig.loadOrCreate().holograms;
    }

    @Test
    void holoPlacesColumnsAndSavesThem() throws Exception {
        ExampleHost h = new ExampleHost(dir, "Steve", "en_us");
        // Building the host writes the default config, with the Pokédex board off and a spacing of
        // 0.25.
        String defaults = Files.readString(dir.resolve("config/leaderboards.json"));
        assertTrue(defaults.contains("\"enabledPokedex\": false") && defaults.contains("\"lineSpacing\": 0.25"), defaults);
        // Eleven players each catch one species, so there are more entries than the board's ten
        // rows.
        for (int i = 0; i < 11; i++) {
            h.run("join P" + i);
            h.run("catch natu");
        }
        h.run("op");
        h.run("/lb holo pokedex");
        h.getPlayer().setPos(5, 70, 5);
        h.run("/lb holo shiny");
        String e = h.run("entities");
        // Rows step down by lineSpacing from the title. Row #1 is at 64.50 − 0.25 = 64.25, and row
        // #10 at 64.50 − 10 × 0.25 = 62.00.
        assertTrue(e.contains(DEX) && e.contains("0.00 64.25 0.00 #1 P0 ") && e.contains("0.00 62.00 0.00 #10 "), e);
        assertFalse(e.contains("#11"));
        assertTrue(e.contains(SHINY) && e.contains("5.00 70.25 5.00 #1 P0 ") && e.contains("shiny (0/16)"), e);
        // Placing the boards saves them to the config: both flags on, the title positions, and the
        // overworld as the dimension.
        var c = cfg();
        assertTrue(c.enabledPokedex && c.enabledShiny);
        assertEquals(new LeaderboardsConfig.Position(0, 64.5, 0), c.pokedexPos);
        assertEquals(new LeaderboardsConfig.Position(5, 70.5, 5), c.shinyPos);
        assertEquals("minecraft:overworld", c.dimension);
    }

    @Test
    void removeTakesStandsAwayForOpsOnly() {
        ExampleHost h = bothBoards();
        // Without op the holo command is not even known, and the remove forms change neither the
        // entities nor the config.
        h.run("deop");
        assertTrue(h.run("/lb holo shiny").contains("Unknown or incomplete command"));
        h.run("/lb remove");
        h.run("/lb remove all");
        assertTrue(cfg().enabledPokedex && h.run("entities").contains(DEX));
        h.run("op");
        h.run("/lb remove pokedex");
        String e = h.run("entities");
        assertTrue(e.contains(SHINY) && !e.contains("Pokédex") && !cfg().enabledPokedex && cfg().enabledShiny, e);
        // Going back to (0, 64, 0) puts the Pokédex title back on the same DEX line.
        h.getPlayer().setPos(0, 64, 0);
        h.run("/lb holo pokedex");
        h.run("/lb remove shiny");
        e = h.run("entities");
        assertTrue(e.contains(DEX) && !e.contains("Shiny") && cfg().enabledPokedex && !cfg().enabledShiny, e);
        h.run("/lb remove all");
        assertEquals("", h.run("entities"));
        h.run("/lb holo shiny");
        // The bare remove clears every board, like "all", and turns both config flags off.
        h.run("/lb remove");
        assertEquals("", h.run("entities"));
        assertFalse(cfg().enabledPokedex || cfg().enabledShiny);
    }

    @Test
    void eachBoardStaysInItsOwnDimension() {
        ExampleHost h = new ExampleHost(dir, "Steve", "en_us");
        h.run("op");
        h.run("/lb holo pokedex");
        // A second player standing in the Nether places the shiny board, so its entity line is
        // prefixed with that dimension.
        ServerPlayer p = new ServerPlayer(h.getServer(), h.getServer().getLevel(Level.NETHER), h.getPlayer().getGameProfile());
        p.setPos(5, 70, 5);
        p.getServer().getCommands().performPrefixedCommand(p.createCommandSourceStack(), "lb holo shiny");
        assertTrue(h.run("entities").contains("the_nether " + SHINY));
        h.run("/lb remove pokedex");
        String e = h.run("entities");
        // Removing the Pokédex board leaves the Nether board alone, while "remove all" later
        // clears boards in both dimensions.
        assertTrue(!e.contains("Pokédex") && e.contains("the_nether " + SHINY), e);
        h.run("/lb holo pokedex");
        h.run("/lb remove all");
        assertEquals("", h.run("entities"));
    }

    @Test
    void restartRedrawsEnabledBoards() {
        ExampleHost h = bothBoards();
        h.run("/lb remove pokedex");
        // After a restart on the same directory, only the board still enabled in the config is
        // drawn, and its rows come from saved data.
        h.run("quit");
        String e = new ExampleHost(dir, "Alex", "en_us").run("entities");
        assertTrue(e.contains(SHINY) && e.contains("5.00 70.25 5.00 #1 Steve") && !e.contains("Pokédex"), e);
    }
}
