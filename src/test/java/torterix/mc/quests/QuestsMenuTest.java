/*
 * Drives the quest menu through one host and one folder shared by every test, with a custom
 * category "defis" written before the host starts. Each test joins its own player, but config
 * files written by one test stay in the folder. The helpers parse render output, lines of two
 * spaces then "x,y text": at finds where a text is drawn, click clicks just inside it, prog reads
 * the line after a card label, and send captures what a claim prints by swapping System.out.
 */
package torterix.mc.quests;

import example.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The quest menu, its trackers and claims, driven through the example host (GUI 854x480). */
class QuestsMenuTest {
    @TempDir
    static Path dir;
    static Path cfg;
    static ExampleHost host;

    @BeforeAll
    static void start() throws Exception {
        cfg = dir.resolve("config/quests");
        Files.createDirectories(cfg.resolve("custom"));
        // One capture_species quest for eevee with target 1. Its reward is 3 poke balls, 500 money
        // and a command adding 7, which is why customQuest expects a balance of 500 and then 507.
        Files.writeString(cfg.resolve("custom/defis.json"), """
                {"id":"defis","title":"Défis","order":1,"quests":[{"id":"evoli","label":"Attraper Évoli",
                "type":"capture_species","params":{"speciesId":"cobblemon:eevee"},"target":1,
                "reward":{"items":[{"itemId":"cobblemon:poke_ball","count":3}],"money":500,
                "commands":["balance {player} add 7"]}}]}""");
        host = new ExampleHost(dir, "Steve", "fr_fr");
    }

    static String run(String... lines) {
        StringBuilder b = new StringBuilder();
        for (String l : lines) b.append(host.run(l));
        return b.toString();
    }

    /** Renders; position of the first text equal to t drawn at x >= minX, or null. */
    static int[] at(String t, int minX) {
        // (?m) makes ^ and $ match on each line. The first match at x >= minX wins, so passing 571
        // picks the copy drawn in the right-hand panel over the copy on a card.
        Matcher m = Pattern.compile("(?m)^  (\\d+),(\\d+) (.*)$").matcher(host.run("render"));
        while (m.find()) {
            int x = Integer.parseInt(m.group(1));
            if (m.group(3).equals(t) && x >= minX) return new int[] {x, Integer.parseInt(m.group(2))};
        }
        return null;
    }

    static String click(String t, int minX) {
        int[] p = at(t, minX);
        // Clicks one pixel right of and below the text's position. If the text is not drawn, p is
        // null and this throws.
        return host.run("click " + (p[0] + 1) + " " + (p[1] + 1));
    }

    static String click(String t) {
        return click(t, 0);
    }

    /** The progress text drawn right under a card's label. */
    static String prog(String label) {
        // Works only while the progress text is the very next render line after the label.
        // Pattern.quote makes characters such as ' or ( in labels match literally.
        Matcher m = Pattern.compile("(?m)^  \\d+,\\d+ " + Pattern.quote(label) + "\n  \\d+,\\d+ (.*)$").matcher(host.run("render"));
        return m.find() ? m.group(1) : null;
    }

    /** Clicks the claim button of the card with that label (card x + cardW - 82, y + 32). */
    static String claim(String label) {
        // Uses a fixed x of 700 for the button and the label's y plus 28 for its row.
        return host.run("click 700 " + (at(label, 0)[1] + 28));
    }

    /** Sends a claim as the client does, returning what it printed. */
    static String send(String rewardId) {
        // Anything printed while send runs goes to a UTF-8 buffer. The finally block restores the
        // old stream even if send throws.
        PrintStream o = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true, StandardCharsets.UTF_8));
        try {
            ClientPlayNetworking.send(new ClaimRewardPayload(rewardId));
        } finally {
            System.setOut(o);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    @Test
    void menuShowsCategoriesTabsAndScrolls() {
        run("join Ana");
        assertTrue(run("/q").contains("[screen] Quêtes"));
        assertTrue(run("/quests").contains("[screen] Quêtes"));
        click("Captures par type");
        assertEquals("0/1", prog("Dark"));
        // The built-in Dresseurs category is drawn above the custom Défis category, whose order is
        // 1.
        assertTrue(at("Dresseurs", 0)[1] < at("Défis", 0)[1]);
        click("Sur l'épaule");
        assertEquals("0/1", prog("Porter 1 espèce sur l'épaule"));
        click("Captures par type");
        String before = host.run("render");
        // Scrolling by -3 at 500,200 moves the list so that the Electric card lands at 331,148.
        host.run("scroll 500 200 -3");
        String after = host.run("render");
        assertNotEquals(before, after);
        assertTrue(after.contains("  331,148 Electric"), after);
    }

    @Test
    void trackersMoveProgress() {
        run("join Bea", "/q", "catch pichu poke_ball 10", "catch natu great_ball 11", "evolve 0", "shoulder 0",
                "battle t1", "tick 1200", "/q");
        click("Hop-là ! Premières captures");
        // The trailing 10 and 11 in the catch commands put pichu in the 1 to 10 range and natu in
        // the 11 to 20 range.
        assertEquals("1/10", prog("10 nouvelles espèces du niveau 1 au niveau 10"));
        assertEquals("1/10", prog("10 nouvelles espèces du niveau 11 au niveau 20"));
        click("Poké Balls");
        assertEquals("1/20", prog("Capturer 20 Pokémon avec : great_ball"));
        click("Générations");
        assertEquals("1/11", prog("Compléter la génération 1"));
        click("Sur l'épaule");
        assertEquals("1/1", prog("Porter 1 espèce sur l'épaule"));
        click("Dresseurs");
        assertEquals("1/1", prog("Vaincre 1 dresseur"));
        click("Temps de jeu");
        assertEquals("1m / 1h 0m", prog("Jouer 1 h"));
    }

    @Test
    void claimGivesRewardOnce() {
        run("join Cid", "catch umbreon", "catch vaporeon", "catch eevee", "catch charmander", "catch charmeleon",
                "catch charizard", "catch natu", "catch xatu", "/q");
        click("Captures par type");
        run("render", "scroll 500 200 -4");
        // After scrolling by 4, a click at 710,62 closes the screen, and /q reopens it.
        assertTrue(run("click 710 62").contains("[screen] closed"));
        run("/q");
        assertTrue(claim("Dark").contains("[economy] Cid balance: 2000"));
        // The "Réclamé" mark is drawn 25 pixels below the card's label.
        assertEquals(at("Dark", 0)[1] + 25, at("Réclamé", 0)[1]);
        // Claims four more type rewards directly, which together give 50 ultra balls and 4
        // waystones.
        for (String t : new String[] {"water", "normal", "fire", "flying"}) send("reward_type_" + t);
        String inv = host.run("inventory");
        assertTrue(inv.contains("[inventory] 50 cobblemon:ultra_ball") && inv.contains("[inventory] 4 fwaystones:waystone"), inv);
        // A second claim is refused, and ids must match exactly: a space or a leading zero makes
        // them unknown. An uncaught type is reported as not complete.
        assertTrue(send("reward_type_dark").contains("] Récompense déjà réclamée."));
        assertTrue(send("reward_type_ Dark").contains("] Récompense inconnue."));
        send("reward_milestone_1");
        assertTrue(send("reward_milestone_01").contains("] Récompense inconnue."));
        assertTrue(send("reward_type_psychic").contains("] Quête non complétée."));
    }

    @Test
    void milestonePanels() throws Exception {
        // tick 72000 is 3600 seconds at 20 ticks per second, one hour, which reaches the first
        // playtime milestone.
        run("join Dan", "catch umbreon", "tick 72000", "/q");
        click("Captures par type");
        click("Paliers");
        assertNotNull(at("1/18 types", 571));
        // A render with no file name writes render.png, which is read here for the colour at
        // 586,400.
        assertEquals(0x3B82F6, ImageIO.read(dir.resolve("render.png").toFile()).getRGB(586, 400) & 0xFFFFFF);
        // The first milestone claim brings the balance to 2000, and the playtime milestone below
        // brings it to 4000.
        assertTrue(click("Réclamer", 571).contains("balance: 2000"));
        click("Paliers");
        assertNotNull(at("Réclamé", 571));
        click("Temps de jeu");
        click("Paliers");
        assertNotNull(at("1/11 paliers", 571));
        assertTrue(click("Réclamer", 571).contains("balance: 4000"));
    }

    @Test
    void shoulderChecklist() {
        run("join Eve", "catch pikachu", "shoulder 0", "/q");
        click("Sur l'épaule");
        // Liste opens the checklist of shoulder Pokémon, and escape returns to the quest menu.
        assertTrue(click("Liste").contains("[screen] Pokémon épaulables"));
        String r = host.run("render");
        assertTrue(r.contains("[x] #025 Pikachu") && r.contains("[ ] #004 Charmander"), r);
        assertTrue(run("key escape").contains("[screen] Quêtes"));
    }

    @Test
    void dailyQuest() throws Exception {
        Files.copy(cfg.resolve("examples/daily_quests.json"), cfg.resolve("daily_quests.json"));
        // The copied daily file is loaded by reload, which needs op.
        run("join Fay", "op", "/q reload");
        click("Quêtes du jour");
        String label = "Capturer un Salamèche et le faire évoluer jusqu'à Dracaufeu aujourd'hui";
        assertEquals("0/1", prog(label));
        run("catch charmander", "evolve 0", "evolve 0", "/q");
        assertEquals("1/1", prog(label));
        assertTrue(claim(label).contains("[economy] Fay balance: 3000"));
        assertTrue(run("inventory").contains("10 cobblemon:ultra_ball"));
        // A reward id carrying another day's key is refused as no longer available.
        assertTrue(send("reward_daily_19990101_evolve_charmander").contains("n'est plus disponible (jour différent)."));
    }

    @Test
    void customQuest() {
        run("join Gus", "/q");
        click("Défis");
        assertEquals("0/1", prog("Attraper Évoli"));
        run("catch eevee", "/q");
        String out = claim("Attraper Évoli");
        assertTrue(out.contains("Gus balance: 500") && out.contains("Gus balance: 507"), out);
        assertTrue(run("inventory").contains("[inventory] 3 cobblemon:poke_ball"));
    }

    @Test
    void builtinsOverrides() throws Exception {
        // reward_pokedex_5 is disabled. reward_rct_victories_1 drops its base reward and adds 2
        // great balls. reward_shoulder_1 replaces its base reward with 50 money. The dark and
        // water rewards each contain an item id that does not exist.
        Files.writeString(cfg.resolve("builtins.json"), """
                {"reward_pokedex_5":{"enabled":false},
                "reward_rct_victories_1":{"baseReward":false,"extraReward":{"items":[{"itemId":"cobblemon:great_ball","count":2}]}},
                "reward_shoulder_1":{"replaceBaseReward":true,"extraReward":{"money":50}},
                "reward_type_dark":{"extraReward":{"items":[{"itemId":"cobblemon:nope","count":1}]}},
                "reward_type_water":{"replaceBaseReward":true,"extraReward":{"items":[{"itemId":"cobblemon:poke_ball","count":1},
                {"itemId":"nope","count":1}]}}}""");
        run("join Hal", "op", "/q reload", "catch pikachu", "shoulder 0", "battle t1", "catch umbreon", "catch vaporeon", "/q");
        for (String id : new String[] {"reward_type_dark", "reward_type_water"}) {
            // Both claims fail, since each reward contains an unknown item id.
            assertTrue(send(id).contains("Impossible de donner la récompense."), id);
        }
        click("Pokédex");
        assertNull(at("Obtenir 5 espèces", 0));
        assertNotNull(at("Obtenir 10 espèces", 0));
        assertTrue(send("reward_pokedex_5").contains("Cette quête est désactivée (builtins.json)."));
        click("Dresseurs");
        String out = claim("Vaincre 1 dresseur");
        click("Sur l'épaule");
        out += claim("Porter 1 espèce sur l'épaule");
        // A balance of only 50 shows the base money rewards were not paid. No poke_ball in the
        // inventory shows the failed water claim gave none of its valid items either.
        assertTrue(out.contains("Hal balance: 50") && !out.contains("2000"), out);
        String inv = host.run("inventory");
        assertTrue(inv.contains("2 cobblemon:great_ball") && !inv.contains("ultra") && !inv.contains("waystone") && !inv.contains("poke_ball"), inv);
    }

    @Test
    void toastsOnNewlyCompleted() {
        run("join Ivy", "/q", "catch umbreon");
        String out = host.run("/q");
        // Toasts for the umbreon capture show up on the next /q: the dark quest done, its reward
        // ready, and milestone 1 reached.
        assertTrue(out.contains("[toast] Quête terminée !: Vous avez terminé : dark"), out);
        assertTrue(out.contains("[toast] Récompense disponible: À réclamer : dark"));
        assertTrue(out.contains("[toast] Récompense disponible: Palier 1 atteint : récompense à réclamer"));
    }

    @Test
    void unknownRewardIds() {
        host.run("join Jon");
        for (String id : new String[] {"reward_custom_x", "reward_custom_nope_q", "reward_custom_Bad_q", "reward_daily_x",
                "reward_playtime_2h", "reward_playtime_milestone_x", "reward_hopla_x", "reward_milestone_", "reward_pokedex_5a",
                "reward_shoulder_one", "reward_rct_victories_z", "reward_rct_series_ "}) {
            assertTrue(send(id).contains("[chat -> Jon] Récompense inconnue."), id);
        }
    }

    @Test
    void customTypeCounters() {
        run("join Kim", "catch eevee");
        var progress = QuestsSavedData.get(host.getPlayer().serverLevel()).getProgress(host.getPlayer().getUUID());
        var def = new CustomQuestsLoader.CustomQuestDefinition();
        // The type name is matched regardless of case: Pokedex_Count counts eevee as 1, while an
        // unknown type counts 0.
        def.type = "Pokedex_Count";
        assertEquals(1, CustomQuestTypes.current(host.getPlayer(), progress, def));
        def.type = "no_such_type";
        assertEquals(0, CustomQuestTypes.current(host.getPlayer(), progress, def));
        assertTrue(CustomQuestTypes.isValidId("defi_2"));
        // An uppercase letter, a hyphen, an empty id and null are all rejected.
        for (String id : new String[] {"Defi", "a-b", "", null}) assertFalse(CustomQuestTypes.isValidId(id));
    }
}
