/*
 * The quest types that custom and daily quests can use. Each type name maps to a counter that
 * reads the player's current value from their saved progress; a quest is complete once that value
 * reaches its target. Type names are matched ignoring case, and an unknown type counts 0. Also
 * checks the ids that custom reward ids are built from.
 */
package torterix.mc.quests;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

public final class CustomQuestTypes {
    private CustomQuestTypes() {
    }

    private interface Counter {
        int count(ServerPlayer player, QuestsSavedData.PlayerProgress progress, CustomQuestsLoader.Params params);
    }

    /** Keyed by upper-case type name. */
    private static final Map<String, Counter> TYPES = new HashMap<>();

    public static void registerBuiltIns() {
        TYPES.put("CAPTURE_SPECIES", (player, progress, p) ->
                p.speciesId != null && progress.getCapturedSpecies().contains(p.speciesId) ? 1 : 0);
        TYPES.put("CAPTURE_TYPE", (player, progress, p) -> {
            if (p.type == null) return 0;
            Set<String> required = TypeQuestManager.getRequiredSpeciesForType(p.type.toLowerCase(Locale.ROOT));
            int n = 0;
            for (String id : TypeQuestManager.getObtainedSpecies(player, progress)) {
                if (required.contains(id)) n++;
            }
            return n;
        });
        TYPES.put("POKEDEX_COUNT", (player, progress, p) -> TypeQuestManager.getObtainedSpecies(player, progress).size());
        TYPES.put("POKEBALL", (player, progress, p) -> p.ballId == null ? 0 : progress.getCapturedByPokeBall(p.ballId));
        TYPES.put("PLAYTIME_HOURS", (player, progress, p) -> (int) (progress.getPlaytimeTicks() / 72_000L));
        TYPES.put("SHOULDER_COUNT", (player, progress, p) -> progress.getShoulderMountedSpecies().size());
        TYPES.put("RCT_VICTORIES", (player, progress, p) -> progress.getRctTrainerVictories());
        // The tracker itself is filled by DailyQuestsManager's capture and evolution hooks.
        TYPES.put("DAILY_EVOLVE_SPECIES_TO_FINAL_SAME_DAY", (player, progress, p) ->
                DailyQuestsManager.todayKey().equals(progress.getDailyEvolveToFinalDate())
                        && progress.isDailyEvolveToFinalCompleted() ? 1 : 0);
    }

    public static int current(ServerPlayer player, QuestsSavedData.PlayerProgress progress, CustomQuestsLoader.CustomQuestDefinition definition) {
        if (definition == null || definition.type == null) return 0;
        Counter counter = TYPES.get(definition.type.toUpperCase(Locale.ROOT));
        if (counter == null) return 0;
        // A quest without params reads as one whose params are all unset.
        CustomQuestsLoader.Params params = definition.params != null ? definition.params : new CustomQuestsLoader.Params();
        return counter.count(player, progress, params);
    }

    /** Non-empty, lower-case letters, digits and '_' only. */
    public static boolean isValidId(String id) {
        return id != null && id.matches("[a-z0-9_]+");
    }
}
