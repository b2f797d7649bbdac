/*
 * Reads the pool of daily quests from config/quests/daily_quests.json, a JSON array of quest
 * objects. A missing or broken file gives an empty list. The list is cached until clearCache.
 */
package torterix.mc.quests;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class DailyQuestsLoader {
    private static List<DailyQuestDefinition> cached;

    private DailyQuestsLoader() {}

    public static List<DailyQuestDefinition> getQuests() {
        if (cached == null) {
            List<DailyQuestDefinition> read = QuestsFiles.read(QuestsFiles.dir().resolve("daily_quests.json"),
                    new TypeToken<List<DailyQuestDefinition>>() {}.getType());
            cached = read == null ? List.of() : read;
        }
        return cached;
    }

    public static void clearCache() {
        cached = null;
    }

    /**
     * A custom quest definition plus the draw settings: enabled (missing counts as true) and
     * weight (missing counts as 1).
     */
    public static final class DailyQuestDefinition {
        public String id;
        public String label;
        public int order;
        public String type;
        public CustomQuestsLoader.Params params;
        public int target;
        public CustomQuestsLoader.Reward reward;
        public Boolean enabled;
        public Integer weight;
    }
}
