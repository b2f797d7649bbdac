/*
 * Claims the shoulder reward and records a two-quest daily draw, then quits and lowers
 * questsPerDay to 1. It then starts a new host on the same folder and reloads. The claim, the
 * progress and the stored daily ids must all come back, so the day's stored selection is kept over
 * the new config.
 */
package torterix.mc.quests;

import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Progress, claimed rewards and the day's selection survive a stop and start on the same folder. */
class QuestsRestartTest {
    @Test
    void progressClaimsAndDailySelectionSurviveRestart(@TempDir Path dir) throws Exception {
        Path q = Files.createDirectories(dir.resolve("config/quests"));
        Files.writeString(q.resolve("daily_quests.json"), "[{\"id\":\"a\"},{\"id\":\"b\"},{\"id\":\"c\"}]");
        Files.writeString(q.resolve("daily_config.json"), "{\"questsPerDay\":2}");
        ExampleHost host = new ExampleHost(dir, "Steve", "fr_fr");
        host.run("catch pikachu");
        host.run("shoulder 0");
        host.run("/q");
        // Opens the tab holding the shoulder quest, then clicks its claim button, which pays 2000.
        host.run("click 163 208");
        assertTrue(host.run("click 690 130").contains("balance: 2000"));
        List<String> daily = List.copyOf(QuestsSavedData.get(host.getPlayer().serverLevel()).getDailyQuestIds());
        assertEquals(2, daily.size());
        host.run("quit");
        // A new draw would now pick one quest.
        Files.writeString(q.resolve("daily_config.json"), "{\"questsPerDay\":1}");
        host = new ExampleHost(dir, "Steve", "fr_fr");
        host.run("op");
        host.run("/q reload");
        host.run("click 163 208");
        String menu = host.run("render");
        // " 1/1" together with "Réclamé" and no "Réclamer" shows that both the progress and the
        // claim survived the restart.
        assertTrue(menu.contains(" 1/1") && menu.contains("Réclamé") && !menu.contains("Réclamer"), menu);
        assertEquals(daily, QuestsSavedData.get(host.getPlayer().serverLevel()).getDailyQuestIds());
    }
}
