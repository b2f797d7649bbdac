/*
 * The quests' saved state: one PlayerProgress per player and the day's selection of daily quests.
 * It is kept in the overworld's data storage under the name "quests" (so <world>/data/quests.dat),
 * whatever level the caller is in, and goes to and from a CompoundTag so progress, claimed rewards
 * and the day's selection survive a restart. Callers change it in place and call setDirty.
 */
package torterix.mc.quests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * One instance serves the whole server. The PlayerProgress objects it hands out are its own live
 * state, so changes made through them are saved only after setDirty is called on this object.
 */
public final class QuestsSavedData extends SavedData {
    /**
     * QuestsSavedData::new builds empty data when no file exists, and load rebuilds the data from
     * a stored tag. The null data-fix type means the tag is read as stored, with no version
     * upgrade.
     */
    private static final SavedData.Factory<QuestsSavedData> FACTORY =
            new SavedData.Factory<>(QuestsSavedData::new, QuestsSavedData::load, null);

    /**
     * Holds one entry per player that getProgress has been asked for. The shown code never removes
     * an entry, so players stay stored for the life of the world.
     */
    private final Map<UUID, PlayerProgress> players = new HashMap<>();
    private String dailyDate = "";
    private List<String> dailyQuestIds = new ArrayList<>();

    public static QuestsSavedData get(ServerLevel level) {
        // Always goes through the overworld, so a caller in the Nether or the End gets the same
        // instance. computeIfAbsent reads the file or creates new data only on the first call,
        // then returns the cached object.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, "quests");
    }

    public PlayerProgress getProgress(UUID uuid) {
        // Creates an empty record on the first lookup for a UUID. Creating it does not mark the
        // data dirty, so an untouched new record is written only when something else calls
        // setDirty.
        return players.computeIfAbsent(uuid, u -> new PlayerProgress());
    }

    /** yyyyMMdd of the stored selection, "" before the first one. */
    public String getDailyDate() {
        return dailyDate;
    }

    public List<String> getDailyQuestIds() {
        // Returns the stored list itself rather than a copy. setDailySelection replaces this list
        // instead of changing it in place.
        return dailyQuestIds;
    }

    public void setDailySelection(String date, List<String> ids) {
        dailyDate = date;
        // Copies the ids, so later changes to the caller's list do not reach the stored selection.
        // This method does not mark the data dirty; the caller must do that.
        dailyQuestIds = new ArrayList<>(ids);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag playersTag = new CompoundTag();
        // Keys are UUID strings, which load turns back with UUID.fromString.
        players.forEach((uuid, progress) -> playersTag.put(uuid.toString(), progress.save()));
        tag.put("players", playersTag);
        tag.putString("dailyDate", dailyDate);
        tag.put("dailyQuestIds", strings(dailyQuestIds));
        return tag;
    }

    /**
     * Each missing key reads as an empty compound, "" or an empty list, so a file written before a
     * key existed still loads, with empty values for that key.
     */
    private static QuestsSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        QuestsSavedData data = new QuestsSavedData();
        CompoundTag playersTag = tag.getCompound("players");
        for (String key : playersTag.getAllKeys()) {
            data.players.put(UUID.fromString(key), PlayerProgress.load(playersTag.getCompound(key)));
        }
        data.dailyDate = tag.getString("dailyDate");
        // Appends into the empty list the new instance already holds, so the stored order of the
        // ids is kept.
        readStrings(tag, "dailyQuestIds", data.dailyQuestIds);
        return data;
    }

    private static ListTag strings(Collection<String> values) {
        ListTag list = new ListTag();
        // Writes the items in the collection's iteration order. For the HashSet fields that order
        // is arbitrary; only the daily id list keeps a meaningful order.
        for (String v : values) list.add(StringTag.valueOf(v));
        return list;
    }

    private static void readStrings(CompoundTag tag, String key, Collection<String> into) {
        // The TAG_STRING filter yields an empty list both when the key is missing and when it
        // holds a list of another type.
        ListTag list = tag.getList(key, Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) into.add(list.getString(i));
    }

    private static CompoundTag counts(Map<String, Integer> values) {
        CompoundTag out = new CompoundTag();
        // Each entry becomes an int tag under its own key, for example {"cobblemon:ultra_ball":
        // 4}.
        values.forEach(out::putInt);
        return out;
    }

    private static void readCounts(CompoundTag tag, String key, Map<String, Integer> into) {
        CompoundTag counts = tag.getCompound(key);
        for (String k : counts.getAllKeys()) into.put(k, counts.getInt(k));
    }

    /**
     * One player's quest state. The sets are returned as they are, so callers add to them
     * directly. Ids are "namespace:path" strings (species "cobblemon:pikachu", balls
     * "cobblemon:ultra_ball").
     */
    public static final class PlayerProgress {
        /** "auto" follows the client's language. */
        private String languageCode = "auto";
        /** The code the client last reported, "" until then. */
        private String clientLanguageCode = "";
        /**
         * Reward ids the player has claimed, such as "reward_pokedex_50", used to stop a second
         * claim of the same reward.
         */
        private final Set<String> claimedRewards = new HashSet<>();
        private final Map<String, Integer> waystonesClaimedByCategory = new HashMap<>();
        /**
         * The set that the CAPTURE_SPECIES counter checks with contains.
         */
        private final Set<String> capturedSpecies = new HashSet<>();
        /**
         * The per-ball counts returned by the POKEBALL counter. A ball with no entry counts 0.
         */
        private final Map<String, Integer> capturedByPokeBall = new HashMap<>();
        /** Keyed by the bracket number as a string, since CompoundTag keys are strings. */
        private final Map<String, Integer> hoplaFirstCatchByBracket = new HashMap<>();
        /**
         * The SHOULDER_COUNT counter reports the size of this set, so mounting the same species
         * again adds nothing.
         */
        private final Set<String> shoulderMountedSpecies = new HashSet<>();
        private int rctTrainerVictories;
        private int rctNoFaintVictories;
        private int rctNoItemVictories;
        private int rctFastVictories;
        /**
         * Stored as a long, so the total does not overflow. The hour counter narrows it to an int
         * only after dividing it by 72,000.
         */
        private long playtimeTicks;
        // Daily evolve-to-final tracker: the one Pokémon followed today and whether it got there.
        private String dailyEvolveToFinalDate = "";
        /**
         * Holds the species and the single Pokémon followed today. Both are "" until the daily
         * hooks set them.
         */
        private String dailyEvolveToFinalSpeciesId = "";
        private String dailyEvolveToFinalPokemonUuid = "";
        private boolean dailyEvolveToFinalCompleted;

        public String getLanguageCode() { return languageCode; }
        public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }
        public String getClientLanguageCode() { return clientLanguageCode; }
        public void setClientLanguageCode(String clientLanguageCode) { this.clientLanguageCode = clientLanguageCode; }

        public Set<String> getClaimedRewards() { return claimedRewards; }

        public int getWaystonesClaimedForCategory(String category) { return waystonesClaimedByCategory.getOrDefault(category, 0); }
        /**
         * merge stores 1 for a category with no entry and otherwise adds 1, so the counts go 0,
         * then 1, then 2.
         */
        public void incrementWaystonesClaimedForCategory(String category) { waystonesClaimedByCategory.merge(category, 1, Integer::sum); }

        public Set<String> getCapturedSpecies() { return capturedSpecies; }

        public int getCapturedByPokeBall(String ballId) { return capturedByPokeBall.getOrDefault(ballId, 0); }
        public void incrementCapturedByPokeBall(String ballId) { capturedByPokeBall.merge(ballId, 1, Integer::sum); }

        public int getHoplaFirstCatchForBracket(int bracket) { return hoplaFirstCatchByBracket.getOrDefault(String.valueOf(bracket), 0); }
        /**
         * The bracket is stored as its decimal string, so bracket 3 is kept under the key "3" and
         * reads back through the same conversion.
         */
        public void incrementHoplaFirstCatchForBracket(int bracket) { hoplaFirstCatchByBracket.merge(String.valueOf(bracket), 1, Integer::sum); }

        public Set<String> getShoulderMountedSpecies() { return shoulderMountedSpecies; }

        public int getRctTrainerVictories() { return rctTrainerVictories; }
        public void incrementRctTrainerVictories() { rctTrainerVictories++; }
        public int getRctNoFaintVictories() { return rctNoFaintVictories; }
        public void incrementRctNoFaintVictories() { rctNoFaintVictories++; }
        public int getRctNoItemVictories() { return rctNoItemVictories; }
        public void incrementRctNoItemVictories() { rctNoItemVictories++; }
        public int getRctFastVictories() { return rctFastVictories; }
        public void incrementRctFastVictories() { rctFastVictories++; }

        public long getPlaytimeTicks() { return playtimeTicks; }
        public void addPlaytimeTicks(long ticks) { playtimeTicks += ticks; }

        /** A tracker from another day is cleared and dated today. */
        public void resetDailyEvolveToFinalIfDateMismatch(String today) {
            // On a new day, clearing all four fields lets a finished tracker from yesterday stop
            // counting, because DAILY_EVOLVE_SPECIES_TO_FINAL_SAME_DAY also compares this date
            // with today.
            if (today.equals(dailyEvolveToFinalDate)) return;
            dailyEvolveToFinalDate = today;
            dailyEvolveToFinalSpeciesId = "";
            dailyEvolveToFinalPokemonUuid = "";
            dailyEvolveToFinalCompleted = false;
        }

        public boolean isDailyEvolveToFinalCompleted() { return dailyEvolveToFinalCompleted; }
        public void setDailyEvolveToFinalCompleted(boolean completed) { dailyEvolveToFinalCompleted = completed; }
        public String getDailyEvolveToFinalSpeciesId() { return dailyEvolveToFinalSpeciesId; }
        public void setDailyEvolveToFinalSpeciesId(String speciesId) { dailyEvolveToFinalSpeciesId = speciesId; }
        public String getDailyEvolveToFinalPokemonUuid() { return dailyEvolveToFinalPokemonUuid; }
        public void setDailyEvolveToFinalPokemonUuid(String uuid) { dailyEvolveToFinalPokemonUuid = uuid; }
        public String getDailyEvolveToFinalDate() { return dailyEvolveToFinalDate; }

        /**
         * Writes every field each time. The keys must match the ones in load exactly, or the value
         * reads back as its empty default.
         */
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.putString("languageCode", languageCode);
            tag.putString("clientLanguageCode", clientLanguageCode);
            tag.put("claimedRewards", strings(claimedRewards));
            tag.put("waystonesClaimedByCategory", counts(waystonesClaimedByCategory));
            tag.put("capturedSpecies", strings(capturedSpecies));
            tag.put("capturedByPokeBall", counts(capturedByPokeBall));
            tag.put("hoplaFirstCatchByBracket", counts(hoplaFirstCatchByBracket));
            tag.put("shoulderMountedSpecies", strings(shoulderMountedSpecies));
            tag.putInt("rctTrainerVictories", rctTrainerVictories);
            tag.putInt("rctNoFaintVictories", rctNoFaintVictories);
            tag.putInt("rctNoItemVictories", rctNoItemVictories);
            tag.putInt("rctFastVictories", rctFastVictories);
            tag.putLong("playtimeTicks", playtimeTicks);
            tag.putString("dailyEvolveToFinalDate", dailyEvolveToFinalDate);
            tag.putString("dailyEvolveToFinalSpeciesId", dailyEvolveToFinalSpeciesId);
            tag.putString("dailyEvolveToFinalPokemonUuid", dailyEvolveToFinalPokemonUuid);
            tag.putBoolean("dailyEvolveToFinalCompleted", dailyEvolveToFinalCompleted);
            return tag;
        }

        private static PlayerProgress load(CompoundTag tag) {
            PlayerProgress p = new PlayerProgress();
            // A record saved without this key loads as "" rather than the "auto" default, because
            // getString gives "" for a missing key; the other getters likewise give 0 or false.
            p.languageCode = tag.getString("languageCode");
            p.clientLanguageCode = tag.getString("clientLanguageCode");
            readStrings(tag, "claimedRewards", p.claimedRewards);
            readCounts(tag, "waystonesClaimedByCategory", p.waystonesClaimedByCategory);
            readStrings(tag, "capturedSpecies", p.capturedSpecies);
            readCounts(tag, "capturedByPokeBall", p.capturedByPokeBall);
            readCounts(tag, "hoplaFirstCatchByBracket", p.hoplaFirstCatchByBracket);
            readStrings(tag, "shoulderMountedSpecies", p.shoulderMountedSpecies);
            p.rctTrainerVictories = tag.getInt("rctTrainerVictories");
            p.rctNoFaintVictories = tag.getInt("rctNoFaintVictories");
            p.rctNoItemVictories = tag.getInt("rctNoItemVictories");
            p.rctFastVictories = tag.getInt("rctFastVictories");
            p.playtimeTicks = tag.getLong("playtimeTicks");
            p.dailyEvolveToFinalDate = tag.getString("dailyEvolveToFinalDate");
            p.dailyEvolveToFinalSpeciesId = tag.getString("dailyEvolveToFinalSpeciesId");
            p.dailyEvolveToFinalPokemonUuid = tag.getString("dailyEvolveToFinalPokemonUuid");
            p.dailyEvolveToFinalCompleted = tag.getBoolean("dailyEvolveToFinalCompleted");
            return p;
        }
    }
}
