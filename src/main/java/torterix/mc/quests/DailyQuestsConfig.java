/*
 * Daily quests switch and size, read from config/quests/daily_config.json (written with the
 * defaults when missing; a broken file gives the defaults), cached until clearCache.
 */
package torterix.mc.quests;

public final class DailyQuestsConfig {
    private static Config cached;

    private DailyQuestsConfig() {}

    public static Config get() {
        if (cached == null) cached = QuestsFiles.loadOrCreate("daily_config.json", Config.class, new Config());
        return cached;
    }

    public static void clearCache() {
        cached = null;
    }

    public static final class Config {
        public boolean enabled = true;
        /** How many quests the day's draw picks from daily_quests.json. */
        public int questsPerDay = 3;
    }
}
