/*
 * All three tests share one folder and one host, both static and set up in @BeforeAll, so files
 * written by one test stay for the next. Each test joins its own player name. The en_us lang file
 * is written before the host starts, so its override is in place from the first lookup.
 */
package torterix.mc.quests;

import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /q reload, /q lang and the client's language on joining, through one host whose client reports en_us. */
class QuestsCommandsTest {
    @TempDir
    static Path dir;
    static ExampleHost host;

    @BeforeAll
    static void start() throws Exception {
        Path lang = Files.createDirectories(dir.resolve("config/quests/lang"));
        Files.writeString(lang.resolve("en_us.json"), "{\"quests.category.rct\":\"RCT fights\"}");
        host = new ExampleHost(dir, "Steve", "en_us");
    }

    @Test
    void reloadRereadsFilesAndRewritesMissingOnes() throws Exception {
        host.run("join Rea");
        // Before op the player cannot use /q reload at all.
        assertTrue(host.run("/q reload").contains("Unknown or incomplete command"));
        host.run("op");
        Path q = dir.resolve("config/quests");
        // Changing the threshold and deleting README.txt lets the next reload prove both that it
        // rereads the files and that it writes missing ones back.
        Files.writeString(q.resolve("config.json"), "{\"pokedexThresholds\":[7]}");
        Files.delete(q.resolve("README.txt"));
        String out = host.run("/q reload");
        assertTrue(out.contains("[chat -> Rea] Quests config reloaded.") && out.contains("[screen] Quests"), out);
        assertTrue(Files.exists(q.resolve("README.txt")));
        // Opens the tab whose cards show the Pokédex thresholds, now starting at 7 instead of 5.
        host.run("click 178 142");
        String menu = host.run("render");
        assertTrue(menu.contains("Obtain 7 species") && !menu.contains("Obtain 5 species"), menu);
    }

    @Test
    void langResetsToTheClientLanguage() {
        host.run("join Lena");
        // Stores fr_fr as this player's language choice, so /q opens in French even though the
        // client reports en_us.
        QuestsSavedData.get(host.getPlayer().serverLevel()).getProgress(host.getPlayer().getUUID()).setLanguageCode("fr_fr");
        assertTrue(host.run("/q").contains("[screen] Quêtes"));
        // Answers that the language is automatic and reopens the menu in English, so de_de is not
        // kept as a choice.
        String out = host.run("/q lang de_de");
        assertTrue(out.contains("[chat -> Lena] Quests language: automatic (your game's language).")
                && out.contains("[screen] Quests"), out);
    }

    @Test
    void menuComesInTheReportedLanguageWithOverrides() {
        host.run("join Jo");
        String out = host.run("/q") + host.run("render");
        // The override replaces the English label "Trainers" with "RCT fights", while the other
        // labels stay English.
        assertTrue(out.contains("Captures by type") && out.contains("Playtime") && out.contains("RCT fights")
                && !out.contains("Trainers") && !out.contains("Captures par type"), out);
    }
}
