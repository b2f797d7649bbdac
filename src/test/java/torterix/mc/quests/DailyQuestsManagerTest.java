/*
 * Checks the daily draw read from daily_quests.json. Entries with no "enabled" field count as
 * enabled and "c", with enabled false, is left out, so a questsPerDay of 5 is capped to the three
 * left. The draw is stored with todayKey() as its date, and a second ensureSelected call keeps it.
 * After the stored selection is cleared, the same date draws the same ids in the same order.
 */
package torterix.mc.quests;

import static org.junit.jupiter.api.Assertions.*;

import example.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The daily draw: enabled pool only, capped by its size, the same all day. */
class DailyQuestsManagerTest {
    @Test
    void dailyDraw(@TempDir Path dir) throws Exception {
        Path q = Files.createDirectories(dir.resolve("config/quests"));
        Files.writeString(q.resolve("daily_quests.json"),
                "[{\"id\":\"a\"},{\"id\":\"b\",\"enabled\":true},{\"id\":\"c\",\"enabled\":false},{\"id\":\"d\"}]");
        Files.writeString(q.resolve("daily_config.json"), "{\"questsPerDay\":5}");
        ExampleHost host = new ExampleHost(dir, "Steve", "fr_fr");
        QuestsSavedData data = QuestsSavedData.get(host.getPlayer().serverLevel());
        DailyQuestsManager.ensureSelected(host.getPlayer());
        List<String> first = List.copyOf(data.getDailyQuestIds());
        assertEquals(Set.of("a", "b", "d"), Set.copyOf(first));
        assertEquals(3, first.size());
        assertEquals(DailyQuestsManager.todayKey(), data.getDailyDate());
        DailyQuestsManager.ensureSelected(host.getPlayer());
        assertEquals(first, data.getDailyQuestIds());
        // Without the stored selection, the same date draws the same order again.
        data.setDailySelection("", List.of());
        DailyQuestsManager.ensureSelected(host.getPlayer());
        assertEquals(first, data.getDailyQuestIds());
    }
}
