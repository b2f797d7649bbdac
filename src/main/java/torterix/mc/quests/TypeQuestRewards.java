/*
 * Decides whether a player currently meets the condition for each kind of quest reward, based on
 * their saved progress. Most checks compare one counter from PlayerProgress against a positive
 * threshold, and a non-positive threshold or a blank id always denies the reward. The
 * species-based checks (generation, type and milestone) compare the required species sets from
 * TypeQuestManager with getObtainedSpecies. That method merges the player's recorded captures with
 * the keys of their Cobblemon Pokédex, read via reflection. All methods only read state; none of
 * them records a claim.
 */
package torterix.mc.quests;

import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreType;
import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreTypes;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class TypeQuestRewards {
    private TypeQuestRewards() {}

    public static boolean canClaimGenerationReward(ServerPlayer player, QuestsSavedData.PlayerProgress progress, String genKey) {
        if (genKey == null || genKey.isBlank()) return false;
        TypeQuestManager.ensureRequiredBuilt();
        // ensureRequiredBuilt runs before every required-species lookup in this class. An empty
        // required set denies the reward, because containsAll on an empty set would otherwise
        // grant it automatically.
        Set<String> required = TypeQuestManager.getRequiredSpeciesForGeneration(genKey);
        if (required.isEmpty()) return false;

        Set<String> obtained = getObtainedSpecies(player, progress);
        // Species ids must match exactly, because containsAll uses string equality. Pokédex keys
        // arrive as ResourceLocation strings in namespace:path form.
        return obtained.containsAll(required);
    }

    public static boolean canClaimPokeBallReward(QuestsSavedData.PlayerProgress progress, String ballId, int threshold) {
        if (ballId == null || ballId.isBlank()) return false;
        if (threshold <= 0) return false;
        return progress.getCapturedByPokeBall(ballId) >= threshold;
    }

    public static boolean canClaimHopLaReward(QuestsSavedData.PlayerProgress progress, int bracket, int threshold) {
        if (bracket <= 0 || threshold <= 0) return false;
        return progress.getHoplaFirstCatchForBracket(bracket) >= threshold;
    }

    public static boolean canClaimTypeReward(ServerPlayer player, QuestsSavedData.PlayerProgress progress, String typeName) {
        if (typeName == null || typeName.isBlank()) return false;

        TypeQuestManager.ensureRequiredBuilt();
        Set<String> required = TypeQuestManager.getRequiredSpeciesForType(typeName);
        if (required.isEmpty()) return false;

        Set<String> obtained = getObtainedSpecies(player, progress);
        return obtained.containsAll(required);
    }

    public static boolean canClaimMilestoneReward(ServerPlayer player, QuestsSavedData.PlayerProgress progress, int threshold) {
        if (threshold <= 0) return false;

        TypeQuestManager.ensureRequiredBuilt();
        Set<String> obtained = getObtainedSpecies(player, progress);

        int completedCount = 0;
        // Counts the types whose non-empty required set is fully covered. For example, with a
        // threshold of 3, completing fire, water and grass is enough even if every other type is
        // incomplete.
        for (String typeName : TypeQuestManager.getAllTypes()) {
            Set<String> required = TypeQuestManager.getRequiredSpeciesForType(typeName);
            if (required.isEmpty()) continue;
            if (obtained.containsAll(required)) {
                completedCount++;
            }
        }

        return completedCount >= threshold;
    }

    public static boolean canClaimPokedexReward(ServerPlayer player, QuestsSavedData.PlayerProgress progress, int threshold) {
        if (threshold <= 0) return false;
        // Uses TypeQuestManager's own obtained-species lookup rather than this class's private
        // one. Only the set's size is compared, so it counts distinct ids, not individual catches.
        Set<String> obtained = TypeQuestManager.getObtainedSpecies(player, progress);
        return obtained.size() >= threshold;
    }

    public static boolean canClaimShoulderReward(QuestsSavedData.PlayerProgress progress, int threshold) {
        if (threshold <= 0) return false;
        return progress.getShoulderMountedSpecies().size() >= threshold;
    }

    public static boolean canClaimRctTrainerVictoriesReward(QuestsSavedData.PlayerProgress progress, int threshold) {
        if (threshold <= 0) return false;
        return progress.getRctTrainerVictories() >= threshold;
    }

    public static boolean canClaimRctNoFaintReward(QuestsSavedData.PlayerProgress progress, int threshold) {
        if (threshold <= 0) return false;
        return progress.getRctNoFaintVictories() >= threshold;
    }

    public static boolean canClaimRctNoItemReward(QuestsSavedData.PlayerProgress progress, int threshold) {
        if (threshold <= 0) return false;
        return progress.getRctNoItemVictories() >= threshold;
    }

    public static boolean canClaimRctFastReward(QuestsSavedData.PlayerProgress progress, int threshold) {
        if (threshold <= 0) return false;
        return progress.getRctFastVictories() >= threshold;
    }

    public static boolean canClaimPlaytimeReward(QuestsSavedData.PlayerProgress progress, long thresholdTicks) {
        if (thresholdTicks <= 0L) return false;
        return progress.getPlaytimeTicks() >= thresholdTicks;
    }

    public static boolean canClaimPlaytimeMilestoneReward(QuestsSavedData.PlayerProgress progress, int threshold, long[] steps) {
        if (threshold <= 0 || steps == null || steps.length == 0) return false;
        long playTicks = progress.getPlaytimeTicks();
        int completedCount = 0;
        // Steps need not be sorted, since each one is tested on its own. For example, steps of
        // 72000, 144000 and 288000 with 150000 ticks played give a count of 2, so a threshold of 2
        // passes and a threshold of 3 does not.
        for (long s : steps) {
            if (playTicks >= s) completedCount++;
        }
        return completedCount >= threshold;
    }

    private static Set<String> getObtainedSpecies(ServerPlayer player, QuestsSavedData.PlayerProgress progress) {
        // Starts from a copy of the captured species, so the Pokédex keys added below never modify
        // the saved progress set. Every early return and the catch-all return this set, so when
        // the Pokédex cannot be read the result falls back to recorded captures alone.
        HashSet<String> out = new HashSet<>(progress.getCapturedSpecies());
        try {
            Class<?> cobblemonClass = Class.forName("com.cobblemon.mod.common.Cobblemon");
            Object cobblemonObj;
            try {
                // INSTANCE is read as a static field. If it is absent, the getter below is invoked
                // with a null receiver, which succeeds only for a static method.
                cobblemonObj = cobblemonClass.getField("INSTANCE").get(null);
            } catch (NoSuchFieldException ignored) {
                cobblemonObj = null;
            }

            Object playerDataManager;
            try {
                // Only NoSuchMethodException triggers the field fallback; any other reflective
                // failure goes to the outer catch.
                playerDataManager = cobblemonClass.getMethod("getPlayerDataManager").invoke(cobblemonObj);
            } catch (NoSuchMethodException ignored) {
                try {
                    playerDataManager = cobblemonClass.getField("playerDataManager").get(cobblemonObj);
                } catch (NoSuchFieldException ignored2) {
                    playerDataManager = null;
                }
            }
            if (playerDataManager == null) return out;

            PlayerInstancedDataStoreType pokedexType = PlayerInstancedDataStoreTypes.INSTANCE.getPOKEDEX();
            Object pokedexManager = null;
            // The data-store getter is found by its shape rather than its exact name. Each public
            // method that takes a UUID and a PlayerInstancedDataStoreType, and whose name contains
            // "get", is tried with the POKEDEX type. The first result whose class name ends in
            // PokedexManager is kept, and a failing candidate is skipped so the scan continues.
            for (Method m : playerDataManager.getClass().getMethods()) {
                if (m.getParameterCount() == 2) {
                    Class<?>[] p = m.getParameterTypes();
                    if (UUID.class.isAssignableFrom(p[0]) && PlayerInstancedDataStoreType.class.isAssignableFrom(p[1])) {
                        if (m.getName().toLowerCase(Locale.ROOT).contains("get")) {
                            try {
                                Object candidate = m.invoke(playerDataManager, player.getUUID(), pokedexType);
                                if (candidate != null && candidate.getClass().getName().endsWith("PokedexManager")) {
                                    pokedexManager = candidate;
                                    break;
                                }
                            } catch (Throwable ignored) {}
                        }
                    }
                }
            }
            if (pokedexManager == null) return out;

            Method getSpeciesRecords;
            try {
                getSpeciesRecords = pokedexManager.getClass().getMethod("getSpeciesRecords");
            } catch (NoSuchMethodException ignored) {
                return out;
            }
            Object mapObj = getSpeciesRecords.invoke(pokedexManager);
            if (!(mapObj instanceof Map<?, ?> map)) return out;

            // Only the map's keys are used, so any species with a record counts as obtained
            // whatever the record contains. Null keys are skipped.
            for (Object key : map.keySet()) {
                if (key instanceof ResourceLocation rl) {
                    out.add(rl.toString());
                } else if (key != null) {
                    out.add(key.toString());
                }
            }
        } catch (Throwable ignored) {
            return out;
        }
        return out;
    }
}
