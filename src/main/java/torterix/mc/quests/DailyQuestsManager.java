/*
 * Picks the server's daily quest set and tracks one daily quest type: capturing a given species
 * and evolving that same Pokémon to its final stage on the same day. ensureSelected builds a pool
 * of enabled definitions from DailyQuestsLoader and makes a date-seeded weighted draw, which it
 * stores once per date in the level's QuestsSavedData. The capture and evolution hooks call
 * ensureSelected first, so a selection exists before they read it. Capture records in the player's
 * PlayerProgress which Pokémon instance to follow, and evolution marks the quest complete only
 * when that instance reaches a species with no further evolutions.
 */
package torterix.mc.quests;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class DailyQuestsManager {
    private DailyQuestsManager() {
    }

    /**
     * Produces digits only, so selectDailyQuestIds can parse the key as a long seed.
     */
    private static final DateTimeFormatter DATE_KEY = DateTimeFormatter.BASIC_ISO_DATE; // yyyyMMdd

    /**
     * Returns the local date as yyyyMMdd; callers treat the empty string returned on failure as no
     * known day and skip all daily work.
     */
    public static String todayKey() {
        // Use the system default zone (OS/user timezone), not forced UTC
        try {
            LocalDate d = LocalDate.now(ZoneId.systemDefault());
            return d.format(DATE_KEY);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Runs once per day: after a non-empty selection is stored under today's key it is kept, so
     * later calls see the same list. The selection sits in the level's saved data rather than per
     * player, so every player on the level shares it.
     */
    public static void ensureSelected(ServerPlayer player) {
        if (player == null) return;

        DailyQuestsConfig.Config cfg = DailyQuestsConfig.get();
        if (cfg == null || !cfg.enabled) return;

        QuestsSavedData data = QuestsSavedData.get(player.serverLevel());
        String today = todayKey();
        if (today.isBlank()) return;

        // Reuse if exists for today
        List<String> existing = data.getDailyQuestIds();
        // An empty stored list counts as missing, so a day whose draw produced nothing is drawn
        // again on every call.
        if (today.equals(data.getDailyDate()) && existing != null && !existing.isEmpty()) {
            return;
        }

        List<DailyQuestsLoader.DailyQuestDefinition> pool = new ArrayList<>();
        for (DailyQuestsLoader.DailyQuestDefinition d : DailyQuestsLoader.getQuests()) {
            if (d == null) continue;
            // A missing enabled flag counts as enabled; only an explicit non-true value drops the
            // definition.
            if (d.enabled != null && !Boolean.TRUE.equals(d.enabled)) continue;
            pool.add(d);
        }

        // The seed comes from the date key, so drawing again on the same date with the same pool
        // and count gives the same ids.
        List<String> selected = selectDailyQuestIds(pool, cfg.questsPerDay, today);
        data.setDailySelection(today, selected);
        data.setDirty();
    }

    /**
     * Draws up to count distinct ids without replacement. The loop stops instead of skipping when
     * a draw finds nothing left or returns a blank id, so the result can be shorter than
     * safeCount. A null or empty pool, or a count of zero or less, gives an empty immutable list.
     */
    private static List<String> selectDailyQuestIds(List<DailyQuestsLoader.DailyQuestDefinition> pool, int count, String todayKey) {
        if (pool == null || pool.isEmpty() || count <= 0) return List.of();

        int safeCount = Math.min(count, pool.size());

        // If the key is not numeric the seed stays 0, so every such day draws the same sequence.
        long seed = 0L;
        try {
            seed = Long.parseLong(todayKey);
        } catch (Throwable ignored) {
        }
        Random rnd = new Random(seed);

        List<String> out = new ArrayList<>(safeCount);
        // Holds ids rather than entries, so once either of two definitions sharing an id is
        // picked, both are excluded.
        Set<String> used = new HashSet<>();

        for (int i = 0; i < safeCount; i++) {
            DailyQuestsLoader.DailyQuestDefinition pick = weightedPick(pool, used, rnd);
            if (pick == null || pick.id == null || pick.id.isBlank()) break;
            out.add(pick.id);
            used.add(pick.id);
        }

        return out;
    }

    /**
     * Roulette-wheel pick over the unused entries. Each weight is raised to at least 1, with null
     * counting as 1. The roll falls in [0, total), and the first entry whose running sum exceeds
     * the roll wins. With weights 3 and 1, total is 4: rolls 0 to 2 pick the first entry, roll 3
     * the second. Both loops must skip the same entries so their sums agree.
     */
    private static DailyQuestsLoader.DailyQuestDefinition weightedPick(List<DailyQuestsLoader.DailyQuestDefinition> pool, Set<String> used, Random rnd) {
        int total = 0;
        for (DailyQuestsLoader.DailyQuestDefinition d : pool) {
            if (d == null || d.id == null) continue;
            if (used != null && used.contains(d.id)) continue;
            int w = (d.weight == null) ? 1 : Math.max(1, d.weight);
            total += w;
        }
        // Nothing is left to draw, so the caller ends the selection here.
        if (total <= 0) return null;

        int roll = rnd.nextInt(total);
        int acc = 0;
        for (DailyQuestsLoader.DailyQuestDefinition d : pool) {
            if (d == null || d.id == null) continue;
            if (used != null && used.contains(d.id)) continue;
            int w = (d.weight == null) ? 1 : Math.max(1, d.weight);
            acc += w;
            if (roll < acc) return d;
        }
        return null;
    }

    /**
     * Scans the loaded definitions in order; if ids repeat, the first match is returned.
     */
    public static DailyQuestsLoader.DailyQuestDefinition findById(String id) {
        if (id == null || id.isBlank()) return null;
        for (DailyQuestsLoader.DailyQuestDefinition d : DailyQuestsLoader.getQuests()) {
            if (d == null) continue;
            if (d.id == null) continue;
            if (id.equals(d.id)) return d;
        }
        return null;
    }

    // -----------------------------
    // Public entrypoints (called by the capture and evolution hooks)
    // -----------------------------

    /**
     * DAILY_EVOLVE_SPECIES_TO_FINAL_SAME_DAY
     * Requires params.speciesId on the daily quest.
     * Player must capture that species, then evolve it to final by end of day.
     */
    public static void onPokemonCaptured(ServerPlayer player, Object capturedPokemon, String capturedSpeciesId) {
        if (player == null) return;

        DailyQuestsConfig.Config cfg = DailyQuestsConfig.get();
        if (cfg == null || !cfg.enabled) return;

        // Runs before the selection is read, so a new day's list exists before the loop below.
        ensureSelected(player);

        String today = todayKey();
        QuestsSavedData data = QuestsSavedData.get(player.serverLevel());
        QuestsSavedData.PlayerProgress progress = data.getProgress(player.getUUID());

        // Reset per-day daily-quest state if needed
        progress.resetDailyEvolveToFinalIfDateMismatch(today);
        // Once completed, the day's tracker is left alone until the date changes.
        if (progress.isDailyEvolveToFinalCompleted()) return;

        // Check if currently selected daily quests include this type
        List<String> selected = data.getDailyQuestIds();
        if (selected == null || selected.isEmpty()) return;

        // Only definitions of the evolve-to-final type with a speciesId param count. The type name
        // is compared ignoring case, but the captured species must equal speciesId exactly, case
        // included.
        for (String questId : selected) {
            DailyQuestsLoader.DailyQuestDefinition def = findById(questId);
            if (def == null) continue;
            if (!"DAILY_EVOLVE_SPECIES_TO_FINAL_SAME_DAY".equalsIgnoreCase(def.type)) continue;

            String wanted = (def.params == null) ? null : def.params.speciesId;
            if (wanted == null || wanted.isBlank()) continue;

            if (capturedSpeciesId == null || !wanted.equals(capturedSpeciesId)) continue;

            // Only track ONE instance per day (first capture wins)
            if (!progress.getDailyEvolveToFinalSpeciesId().isBlank()) return;

            // Try to read UUID from captured Pokémon
            String uuid = bestEffortPokemonUuid(capturedPokemon);
            if (uuid == null || uuid.isBlank()) {
                // Without the specific Pokémon instance its evolution can't be tracked
                return;
            }

            // Binds the tracker to this one Pokémon instance; completion later requires the
            // evolving Pokémon's UUID to equal this value.
            progress.setDailyEvolveToFinalSpeciesId(wanted);
            progress.setDailyEvolveToFinalPokemonUuid(uuid);
            progress.setDailyEvolveToFinalCompleted(false);

            data.setDirty();
            return;
        }
    }

    /**
     * Call this when an evolution is completed.
     */
    public static void onEvolutionComplete(ServerPlayer player, Object pokemon, String newSpeciesId) {
        if (player == null) return;

        DailyQuestsConfig.Config cfg = DailyQuestsConfig.get();
        if (cfg == null || !cfg.enabled) return;

        ensureSelected(player);

        String today = todayKey();
        QuestsSavedData data = QuestsSavedData.get(player.serverLevel());
        QuestsSavedData.PlayerProgress progress = data.getProgress(player.getUUID());

        // If this tracker is stale, reset
        progress.resetDailyEvolveToFinalIfDateMismatch(today);
        if (progress.isDailyEvolveToFinalCompleted()) return;

        // Must be tracking a captured mon
        if (progress.getDailyEvolveToFinalSpeciesId().isBlank() || progress.getDailyEvolveToFinalPokemonUuid().isBlank()) {
            return;
        }

        // Read UUID of evolving pokemon
        String uuid = bestEffortPokemonUuid(pokemon);
        if (uuid == null || uuid.isBlank()) return;

        if (!uuid.equals(progress.getDailyEvolveToFinalPokemonUuid())) {
            // Not the one we captured earlier
            return;
        }

        // Validate the new species is a FINAL evolution (no evolutions available)
        if (newSpeciesId == null || newSpeciesId.isBlank()) return;

        // Tests the species just reached, not the one captured, so any path ending on a final
        // stage counts. An intermediate evolution leaves the tracker in place for a later one.
        boolean isFinal = isFinalEvolutionBestEffort(newSpeciesId);
        if (!isFinal) {
            // Not final -> quest remains incomplete
            return;
        }

        progress.setDailyEvolveToFinalCompleted(true);
        data.setDirty();
    }

    // -----------------------------
    // Best-effort helpers (reflection-based lookups)
    // -----------------------------

    private static String bestEffortPokemonUuid(Object pokemon) {
        // Tries a public no-arg getUuid, then getUUID, via reflection and returns the result as a
        // string. Any lookup or invocation failure falls through to the next attempt and finally
        // to null, which callers treat as cannot track.
        if (pokemon == null) return null;
        try {
            Method m = pokemon.getClass().getMethod("getUuid");
            Object v = m.invoke(pokemon);
            return v == null ? null : String.valueOf(v);
        } catch (Throwable ignored) {
        }
        try {
            Method m = pokemon.getClass().getMethod("getUUID");
            Object v = m.invoke(pokemon);
            return v == null ? null : String.valueOf(v);
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static boolean isFinalEvolutionBestEffort(String speciesId) {
        try {
            // tryParse returns null for a malformed id, which counts as not final.
            ResourceLocation rl = ResourceLocation.tryParse(speciesId);
            if (rl == null) return false;

            // Cobblemon API: PokemonSpecies registry access
            Species s = PokemonSpecies.getByIdentifier(rl);
            if (s == null) return false;

            // If the species has any forward evolutions -> not final.
            Collection<?> evolutions = null;

            // Try s.getEvolutions()
            try {
                // Tries a public getter first, then a declared field made accessible. Only a
                // Collection result is accepted; anything else leaves evolutions unknown.
                Method m = s.getClass().getMethod("getEvolutions");
                Object v = m.invoke(s);
                if (v instanceof Collection<?>) evolutions = (Collection<?>) v;
            } catch (Throwable ignored) {
            }

            // Try s.evolutions field
            if (evolutions == null) {
                try {
                    Field f = s.getClass().getDeclaredField("evolutions");
                    f.setAccessible(true);
                    Object v = f.get(s);
                    if (v instanceof Collection<?>) evolutions = (Collection<?>) v;
                } catch (Throwable ignored) {
                }
            }

            // If evolutions can't be determined, the species counts as final
            return evolutions == null || evolutions.isEmpty();
        } catch (Throwable ignored) {
            // Any failure in parsing or in the registry lookup counts as not final, unlike the
            // unknown-evolutions case above.
            return false;
        }
    }
}
