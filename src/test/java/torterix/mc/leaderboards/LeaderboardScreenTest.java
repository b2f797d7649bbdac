/* Leaderboard screen jobs through the example host: /lb and /leaderboard, paging, the Shiny tab. */
package torterix.mc.leaderboards;

import example.ExampleHost;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class LeaderboardScreenTest {
    /**
     * Each test gets its own folder, but lbOpensPokedexPageOne starts two hosts on it, so Bob's
     * session sees the data saved during Steve's.
     */
    @TempDir Path dir;
    ExampleHost h;

    /**
     * Quits whatever host the test left in h; every test assigns h first, since a null h would
     * fail here.
     */
    @AfterEach
    void quit() {
        h.run("quit");
    }

    /**
     * Passes when each part is found after the first occurrence of the part before it, using
     * indexOf; at starts at -1, so the first part only has to be present. Example: order("#1 A #2
     * B", "#1", "#2") checks 0 > -1, then 5 > 0. Repeating the same part fails, because indexOf
     * gives the same index again.
     */
    static void order(String s, String... parts) {
        int at = -1;
        for (String p : parts) {
            assertTrue(s.indexOf(p) > at, p + " in " + s);
            at = s.indexOf(p);
        }
    }

    /** Render texts, then whether prev and next are drawn active. */
    String show() throws Exception {
        String r = h.run("render b.png");
        BufferedImage img = ImageIO.read(dir.resolve("b.png").toFile());
        // The pixels at 370,455 and 440,455 are masked to RGB without alpha and appended as
        // decimal numbers, so a page's text and the two button states compare as one string.
        return r + (img.getRGB(370, 455) & 0xFFFFFF) + "/" + (img.getRGB(440, 455) & 0xFFFFFF);
    }

    @Test
    void lbOpensPokedexPageOne() {
        h = new ExampleHost(dir, "Steve", "en_us");
        h.run("catch pikachu");
        h.run("join Alex");
        h.run("catch eevee");
        h.run("catch pichu");
        h.run("quit");
        h = new ExampleHost(dir, "Bob", "en_us");
        h.run("catch natu");
        // Run from the console, /lb prints nothing.
        assertEquals("", h.run("console /lb"));
        assertTrue(h.run("/lb").contains("[screen] Leaderboards"));
        // Species counts are Alex 2 (eevee, pichu), Bob 1 (natu) and Steve 1 (pikachu), each out
        // of 16.
        order(h.run("render"), "#1 Alex", "(2/16)", "#2 Bob", "(1/16)", "#3 Steve");
        h.run("key escape");
        assertTrue(h.run("/leaderboard").contains("[screen] Leaderboards"));
    }

    @Test
    void prevAndNextAskNeighbourPage() throws Exception {
        h = new ExampleHost(dir, "P00", "en_us");
        for (int i = 0; i < 12; i++) {
            h.run("join P" + (i < 10 ? "0" : "") + i);
            h.run("catch pikachu");
        }
        h.run("/lb");
        // off and on are the decimal colours show() gives for a button drawn inactive and drawn
        // active.
        String off = "3552822", on = "7303023", p1 = show();
        // Twelve players with one species each fill page one with ranks 1 to 10 and leave two for
        // page 2. On the first page prev is off and next is on.
        order(p1, "Page 1 / 2", "#1 P00", "#10 P09", off + "/" + on);
        assertFalse(p1.contains("#11"));
        // Clicking prev on the first page leaves the render unchanged; clicking next on the last
        // page does the same further down.
        h.run("click 380 460");
        assertEquals(p1, show());
        h.run("click 450 460");
        String p2 = show();
        order(p2, "Page 2 / 2", "#11 P10", "#12 P11", on + "/" + off);
        assertFalse(p2.contains("#10"));
        h.run("click 450 460");
        assertEquals(p2, show());
        h.run("click 380 460");
        assertEquals(p1, show());
    }

    @Test
    void shinyTabRanksBySpeciesSeenShiny() {
        h = new ExampleHost(dir, "Steve", "en_us");
        h.run("catch pikachu");
        h.run("catch natu");
        h.run("catch eevee poke_ball 5 shiny");
        h.run("join Alex");
        h.run("catch pichu poke_ball 5 shiny");
        h.run("catch xatu poke_ball 5 shiny");
        h.run("/lb");
        order(h.run("render"), "#1 Steve", "#2 Alex");
        // Switches to the Shiny tab.
        h.run("click 480 40");
        // Shiny counts are Alex 2 (pichu, xatu) and Steve 1 (eevee), which reverses the Pokédex
        // ranking where Steve leads with 3.
        order(h.run("render"), "#1 Alex", "shiny (2/16)", "#2 Steve", "shiny (1/16)");
    }
}
