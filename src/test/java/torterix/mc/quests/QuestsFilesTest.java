/*
 * Points FabricLoader's game folder at a temporary folder, then checks QuestsI18n lookups and the
 * fallbacks of every config loader. Loaders cache what they read, so each check clears the caches
 * first to force a read from disk.
 */
package torterix.mc.quests;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** QuestsI18n lookups and the config files' fallbacks, on a temporary game folder. */
class QuestsFilesTest {
    @Test
    void i18nFallbacksAndOverrides(@TempDir Path dir) throws Exception {
        FabricLoader.getInstance().setGameDir(dir);
        Path lang = Files.createDirectories(dir.resolve("config/quests/lang"));
        Files.writeString(lang.resolve("fr_fr.json"), "{\"quests.ui.close\":\"Quitter\",\"x.bad\":\"Bad {0\"}");
        // Writes evil.json into config/quests, one level above lang, for the "../evil" lookup
        // below.
        Files.writeString(lang.resolve("../evil.json"), "{\"quests.ui.title\":\"Evil\"}");
        QuestsI18n.clearCache();
        assertEquals("Quitter", QuestsI18n.tr("fr_fr", "quests.ui.close"));
        // A key missing from fr_fr.json falls back to the built-in French text.
        assertEquals("Liste", QuestsI18n.tr("fr_fr", "quests.ui.list"));
        // An unknown language gives English, a blank code gives French, and a code containing ../
        // gives English instead of reading evil.json.
        assertEquals("Quests", QuestsI18n.tr("de_de", "quests.ui.title"));
        assertEquals("Quêtes", QuestsI18n.tr(" ", "quests.ui.title"));
        assertEquals("Quests", QuestsI18n.tr("../evil", "quests.ui.title"));
        // An unknown key comes back as the key itself.
        assertEquals("no.such.key", QuestsI18n.tr("fr_fr", "no.such.key"));
        assertEquals("Obtain 50 species", QuestsI18n.tr("en_us", "quests.quest.pokedex", 50));
        // The malformed pattern "Bad {0" is returned as is instead of throwing.
        assertEquals("Bad {0", QuestsI18n.tr("fr_fr", "x.bad", 1));
    }

    @Test
    void configFallbacks(@TempDir Path dir) throws Exception {
        FabricLoader.getInstance().setGameDir(dir);
        Path q = dir.resolve("config/quests");
        // On an empty folder, reading writes config.json and daily_config.json but creates neither
        // daily_quests.json nor the custom folder.
        assertDefaults();
        assertTrue(Files.exists(q.resolve("config.json")) && Files.exists(q.resolve("daily_config.json")));
        assertFalse(Files.exists(q.resolve("daily_quests.json")) || Files.exists(q.resolve("custom")));
        Files.createDirectories(q.resolve("custom"));
        List<String> broken = List.of("config.json", "daily_config.json", "daily_quests.json", "custom/a.json", "builtins.json");
        // Every file gets invalid JSON. The loaders must fall back to defaults and leave the
        // broken files untouched.
        for (String f : broken) Files.writeString(q.resolve(f), "{broken");
        assertDefaults();
        for (String f : broken) assertEquals("{broken", Files.readString(q.resolve(f)));
    }

    /**
     * Clears all five caches so each get reads the files again.
     */
    private static void assertDefaults() {
        QuestsConfig.clearCache();
        DailyQuestsConfig.clearCache();
        DailyQuestsLoader.clearCache();
        CustomQuestsLoader.clearCache();
        BuiltInQuestOverrides.clearCache();
        // The defaults are a first Pokédex threshold of 5, 3 quests per day, no daily or custom
        // quests, and reward_pokedex_5 enabled with its base reward and no extra reward.
        assertEquals(5, QuestsConfig.get().pokedexThresholds[0]);
        assertEquals(3, DailyQuestsConfig.get().questsPerDay);
        assertTrue(DailyQuestsLoader.getQuests().isEmpty() && CustomQuestsLoader.getCategories().isEmpty());
        assertDefault("reward_pokedex_5");
    }

    private static void assertDefault(String id) {
        assertTrue(BuiltInQuestOverrides.isEnabled(id) && BuiltInQuestOverrides.isBaseRewardEnabled(id));
        assertFalse(BuiltInQuestOverrides.isReplaceBaseReward(id));
        assertNull(BuiltInQuestOverrides.getExtraReward(id));
    }
}
