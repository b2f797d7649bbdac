/*
 * Per-quest overrides of the built-in quests, read from config/quests/builtins.json: an object
 * mapping a reward id (e.g. "reward_pokedex_50") to {enabled, baseReward, replaceBaseReward,
 * extraReward}. A missing file, a broken file, a missing id or a missing key gives enabled, the
 * standard reward on, no replacement and no extra. Cached until clearCache.
 */
package torterix.mc.quests;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class BuiltInQuestOverrides {
    private static final Entry DEFAULT = new Entry();
    private static Map<String, Entry> cached;

    private BuiltInQuestOverrides() {}

    public static boolean isEnabled(String rewardId) {
        return find(rewardId).enabled;
    }

    public static boolean isBaseRewardEnabled(String rewardId) {
        return find(rewardId).baseReward;
    }

    public static boolean isReplaceBaseReward(String rewardId) {
        return find(rewardId).replaceBaseReward;
    }

    /** null when the id has no extra reward. */
    public static CustomQuestsLoader.Reward getExtraReward(String rewardId) {
        return find(rewardId).extraReward;
    }

    public static void clearCache() {
        cached = null;
    }

    private static Entry find(String rewardId) {
        if (cached == null) {
            Map<String, Entry> read = QuestsFiles.read(QuestsFiles.dir().resolve("builtins.json"),
                    new TypeToken<Map<String, Entry>>() {}.getType());
            cached = read == null ? Map.of() : read;
        }
        Entry o = cached.get(rewardId);
        return o == null ? DEFAULT : o;
    }

    static final class Entry {
        boolean enabled = true;
        boolean baseReward = true;
        boolean replaceBaseReward = false;
        CustomQuestsLoader.Reward extraReward;
    }
}
