/*
 * Tracks the built-in quest counters and builds the quest menu. init subscribes to Cobblemon's
 * capture, evolution, shoulder-mount and battle-victory events and to the server tick, and writes
 * each into the player's QuestsSavedData progress. The species each type and each generation
 * requires are built once from the species registry. createProgressPayload assembles every
 * category, quest and milestone for one player in their language, with the reward ids
 * ClaimRewardHandler parses and the same completion checks it uses.
 */
package torterix.mc.quests;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class TypeQuestManager {
    /**
     * All members are static, so the constructor only blocks instances.
     */
    private TypeQuestManager() {
    }

    /** The claim handler's playtime keys and their tick counts, in the same order. */
    private static final String[] PLAYTIME_KEYS = {"1h", "3h", "6h", "10h", "15h", "1d", "3d", "5d", "10d", "20d", "30d"};
    /**
     * Entries match PLAYTIME_KEYS by index, so a new step needs a key and a tick count at the same
     * position. At 20 ticks per second, 1h is 20 × 3,600 = 72,000 ticks and 1d is 24 × 72,000 =
     * 1,728,000. The largest value, 51,840,000, still fits the int cast in createProgressPayload.
     */
    private static final long[] PLAYTIME_TICKS = {
        72_000L, 216_000L, 432_000L, 720_000L, 1_080_000L,
        1_728_000L, 5_184_000L, 8_640_000L, 17_280_000L, 34_560_000L, 51_840_000L
    };

    /** Species ids by lower-case type name (alphabetical) and by generation label (dex order); null until built. */
    private static Map<String, Set<String>> speciesByType;
    /**
     * ensureRequiredBuilt assigns this before speciesByType, and only speciesByType is
     * null-checked. So once the type map is visible, this one is already set, and
     * createProgressPayload can read it directly.
     */
    private static Map<String, Set<String>> speciesByGeneration;

    /**
     * Call once at startup: every call registers another set of listeners, and each set would add
     * to the same counters again.
     */
    public static void init() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(event -> onCaptured(event.getPlayer(), event.getPokemon()));
        // Evolutions are forwarded only to daily quests, and only when getOwnerPlayer gives a
        // player; otherwise the event is dropped.
        CobblemonEvents.EVOLUTION_COMPLETE.subscribe(event -> {
            Pokemon pokemon = event.getPokemon();
            ServerPlayer owner = pokemon.getOwnerPlayer();
            if (owner != null) {
                DailyQuestsManager.onEvolutionComplete(owner, pokemon, speciesId(pokemon));
            }
        });
        // Progress is stored by species id. Shoulder thresholds compare against the size of this
        // collection, and the menu also receives it as the mounted list.
        CobblemonEvents.SHOULDER_MOUNT.subscribe(event -> {
            QuestsSavedData data = QuestsSavedData.get(event.getPlayer().serverLevel());
            data.getProgress(event.getPlayer().getUUID()).getShoulderMountedSpecies().add(speciesId(event.getPokemon()));
            data.setDirty();
        });
        CobblemonEvents.BATTLE_VICTORY.subscribe(event -> {
            // A battle counts only if at least one loser is an NPC actor; battles with no NPC on
            // the losing side leave every counter unchanged.
            if (event.getLosers().stream().noneMatch(a -> a.getType() == ActorType.NPC)) return;
            // These flags are judged over all winners together. A single fainted Pokémon or used
            // item on any winning actor voids the bonus for every winning player.
            boolean noFaint = event.getWinners().stream().noneMatch(BattleActor::hadFaintedPokemon);
            boolean noItem = event.getWinners().stream().noneMatch(BattleActor::usedItem);
            // The turn limit is inclusive. With fastVictoryTurns at 5, a win on turn 5 counts as
            // fast and one on turn 6 does not.
            boolean fast = event.getBattle().getTurn() <= QuestsConfig.get().fastVictoryTurns;
            for (BattleActor actor : event.getWinners()) {
                ServerPlayer player = actor.getPlayer();
                // Winners that are not players, such as NPC allies, get no progress.
                if (player == null) continue;
                QuestsSavedData data = QuestsSavedData.get(player.serverLevel());
                QuestsSavedData.PlayerProgress progress = data.getProgress(player.getUUID());
                progress.incrementRctTrainerVictories();
                if (noFaint) progress.incrementRctNoFaintVictories();
                if (noItem) progress.incrementRctNoItemVictories();
                if (fast) progress.incrementRctFastVictories();
                data.setDirty();
            }
        });
        // Each server tick adds one tick per online player, which is the unit PLAYTIME_TICKS uses.
        // With nobody online it returns early, so the data is not marked dirty.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            if (players.isEmpty()) return;
            QuestsSavedData data = QuestsSavedData.get(server.overworld());
            for (ServerPlayer player : players) {
                data.getProgress(player.getUUID()).addPlaytimeTicks(1);
            }
            data.setDirty();
        });
    }

    private static void onCaptured(ServerPlayer player, Pokemon pokemon) {
        QuestsSavedData data = QuestsSavedData.get(player.serverLevel());
        QuestsSavedData.PlayerProgress progress = data.getProgress(player.getUUID());
        String speciesId = speciesId(pokemon);
        // add is true only for a species not captured before: a Hop-là first catch, counted in
        // its level bracket (levels 1-10 are bracket 1, 11-20 bracket 2, ...).
        if (progress.getCapturedSpecies().add(speciesId)) {
            progress.incrementHoplaFirstCatchForBracket((pokemon.getLevel() - 1) / 10 + 1);
        }
        // The ball counter grows on every capture, repeats of a species included. Its key is the
        // full ball id with namespace, the same form as the cfg.pokeBallIds entries read back in
        // createProgressPayload.
        progress.incrementCapturedByPokeBall(pokemon.getCaughtBall().getName().toString());
        data.setDirty();
        // Daily quests are told after the built-in counters are saved, and they get the species id
        // already computed here.
        DailyQuestsManager.onPokemonCaptured(player, pokemon, speciesId);
    }

    /**
     * The species' registry id as a "namespace:path" string. Capture, shoulder, Pokédex and
     * required-species sets all compare against this form.
     */
    private static String speciesId(Pokemon pokemon) {
        return pokemon.getSpecies().getResourceIdentifier().toString();
    }

    /**
     * Built lazily on first use and never rebuilt, so species added to the registry later are not
     * included.
     */
    public static void ensureRequiredBuilt() {
        if (speciesByType != null) return;
        // TreeMap keeps types alphabetical, which sets the type order in the menu. LinkedHashMap
        // keeps generations in the order their labels are first met while iterating the registry.
        Map<String, Set<String>> byType = new TreeMap<>();
        Map<String, Set<String>> byGeneration = new LinkedHashMap<>();
        for (Species species : PokemonSpecies.getSpecies()) {
            String id = species.getResourceIdentifier().toString();
            for (ElementalType type : species.getTypes()) {
                // A dual-type species is added to both of its types' sets.
                byType.computeIfAbsent(type.getName(), k -> new HashSet<>()).add(id);
            }
            for (String label : species.getLabels()) {
                // The label must be exactly "gen" followed by digits, such as "gen4". A species
                // with no such label is in no generation set, and the digits become the menu
                // number through substring(3).
                if (label.matches("gen[0-9]+")) byGeneration.computeIfAbsent(label, k -> new HashSet<>()).add(id);
            }
        }
        speciesByGeneration = byGeneration;
        speciesByType = byType;
    }

    public static Set<String> getRequiredSpeciesForType(String type) {
        ensureRequiredBuilt();
        // An unknown type gives an empty set, so its quest shows a total of 0.
        return speciesByType.getOrDefault(type, Set.of());
    }

    public static Set<String> getRequiredSpeciesForGeneration(String generation) {
        ensureRequiredBuilt();
        return speciesByGeneration.getOrDefault(generation, Set.of());
    }

    public static Set<String> getAllTypes() {
        ensureRequiredBuilt();
        // This is the map's own key view, in alphabetical order.
        return speciesByType.keySet();
    }

    /** The species the player captured here plus every species in their Cobblemon Pokédex. */
    public static Set<String> getObtainedSpecies(ServerPlayer player, QuestsSavedData.PlayerProgress progress) {
        // Set union: a species both captured here and recorded in the Pokédex counts once.
        Set<String> out = new HashSet<>(progress.getCapturedSpecies());
        for (ResourceLocation id : Cobblemon.playerDataManager.getPokedexData(player.getUUID()).getSpeciesRecords().keySet()) {
            out.add(id.toString());
        }
        return out;
    }

    public static OpenMenuPayload createProgressPayload(ServerPlayer player) {
        QuestsSavedData data = QuestsSavedData.get(player.serverLevel());
        QuestsSavedData.PlayerProgress p = data.getProgress(player.getUUID());
        QuestsConfig cfg = QuestsConfig.get();
        ensureRequiredBuilt();
        String lang = p.getLanguageCode();
        // The stored language wins unless it is null, blank or "auto"; then the client's reported
        // language is used. Both go through normalizeLanguageCode.
        if (lang == null || lang.isBlank() || lang.equalsIgnoreCase("auto")) lang = p.getClientLanguageCode();
        lang = QuestsI18n.normalizeLanguageCode(lang);

        List<OpenMenuPayload.Category> categories = new ArrayList<>();
        List<OpenMenuPayload.MilestoneProgress> milestones = new ArrayList<>();
        // Computed once and shared by the type, generation and Pokédex categories below.
        Set<String> obtained = getObtainedSpecies(player, p);

        List<OpenMenuPayload.QuestProgress> quests = new ArrayList<>();
        int typesDone = 0;
        // typesDone counts types whose claim check passes, not types whose bar is full. It later
        // drives the type milestones.
        for (String type : getAllTypes()) {
            Set<String> required = getRequiredSpeciesForType(type);
            boolean done = TypeQuestRewards.canClaimTypeReward(player, p, type);
            if (done) typesDone++;
            // The raw type name is the label, with no translation. A type such as "fire" gives
            // reward id "reward_type_fire" and quest id "type_fire".
            builtIn(quests, p, "reward_type_" + type, type, countIn(obtained, required), required.size(), done);
        }
        categories.add(category(lang, "capture_types", quests));

        quests = new ArrayList<>();
        for (String gen : speciesByGeneration.keySet()) {
            Set<String> required = getRequiredSpeciesForGeneration(gen);
            // A label "gen4" is shown as generation "4".
            builtIn(quests, p, "reward_generation_" + gen, QuestsI18n.tr(lang, "quests.quest.generation", gen.substring(3)),
                    countIn(obtained, required), required.size(), TypeQuestRewards.canClaimGenerationReward(player, p, gen));
        }
        categories.add(category(lang, "generations", quests));

        quests = new ArrayList<>();
        // Each Pokédex step compares the total number of obtained species, whatever their type or
        // generation, against the configured threshold n.
        for (int n : cfg.pokedexThresholds) {
            builtIn(quests, p, "reward_pokedex_" + n, QuestsI18n.tr(lang, "quests.quest.pokedex", n),
                    obtained.size(), n, TypeQuestRewards.canClaimPokedexReward(player, p, n));
        }
        categories.add(category(lang, "pokedex", quests));

        quests = new ArrayList<>();
        for (String ball : cfg.pokeBallIds) {
            // This strips the namespace for display: "cobblemon:poke_ball" becomes "poke_ball". An
            // id without ':' gives indexOf -1, so the whole id is kept. The target is fixed at 20
            // captures.
            String name = ball.substring(ball.indexOf(':') + 1);
            builtIn(quests, p, "reward_pokeball_" + ball, QuestsI18n.tr(lang, "quests.quest.pokeball", "20", name),
                    p.getCapturedByPokeBall(ball), 20, TypeQuestRewards.canClaimPokeBallReward(p, ball, 20));
        }
        categories.add(category(lang, "pokeballs", quests));

        quests = new ArrayList<>();
        // The label range matches the capture bracket formula: bracket b = 3 reads levels 21 to
        // 30.
        for (int b : cfg.hoplaBrackets) {
            builtIn(quests, p, "reward_hopla_" + b,
                    QuestsI18n.tr(lang, "quests.quest.hopla", "10", String.valueOf(10 * b - 9), String.valueOf(10 * b)),
                    p.getHoplaFirstCatchForBracket(b), 10, TypeQuestRewards.canClaimHopLaReward(p, b, 10));
        }
        categories.add(category(lang, "hopla", quests));

        quests = new ArrayList<>();
        for (int n : cfg.shoulderThresholds) {
            builtIn(quests, p, "reward_shoulder_" + n, QuestsI18n.tr(lang, "quests.quest.shoulder", n),
                    p.getShoulderMountedSpecies().size(), n, TypeQuestRewards.canClaimShoulderReward(p, n));
        }
        categories.add(category(lang, "shoulder", quests));

        quests = new ArrayList<>();
        // Playtime is clamped to int for the payload. Integer.MAX_VALUE ticks is about 1,242 days,
        // well past the largest 30d step.
        int played = (int) Math.min(p.getPlaytimeTicks(), Integer.MAX_VALUE);
        int stepsDone = 0;
        // stepsDone counts playtime steps whose claim check passes and drives the playtime
        // milestones.
        for (int i = 0; i < PLAYTIME_KEYS.length; i++) {
            String key = PLAYTIME_KEYS[i];
            boolean done = TypeQuestRewards.canClaimPlaytimeReward(p, PLAYTIME_TICKS[i]);
            if (done) stepsDone++;
            // The last character picks the unit and the rest is the number: "15h" gives hours with
            // "15", and "3d" gives days with "3".
            String unit = key.endsWith("h") ? "quests.quest.playtime_hours" : "quests.quest.playtime_days";
            builtIn(quests, p, "reward_playtime_" + key, QuestsI18n.tr(lang, unit, key.substring(0, key.length() - 1)),
                    played, (int) PLAYTIME_TICKS[i], done);
        }
        categories.add(category(lang, "playtime", quests));

        quests = new ArrayList<>();
        String series = RctBestEffort.getCurrentSeries(player);
        int remaining = RctBestEffort.getSeriesRemainingBestEffort(player, series);
        // No current series, or a remaining count the trainer mod cannot give: no series quest.
        if (!series.isBlank() && remaining != Integer.MAX_VALUE) {
            // The total is the trainers beaten plus those remaining. With 3 beaten and 2 left the
            // bar reads 3/5, and it is complete only when remaining is 0.
            int beaten = RctBestEffort.getSeriesCompletedCountBestEffort(player, series);
            builtIn(quests, p, "reward_rct_series_" + series, QuestsI18n.tr(lang, "quests.quest.rct_series", series),
                    beaten, beaten + remaining, remaining == 0);
        }
        // Each configured threshold becomes its own quest, all measured against the same victory
        // counter.
        for (int n : cfg.rctVictoryThresholds) {
            builtIn(quests, p, "reward_rct_victories_" + n, QuestsI18n.tr(lang, "quests.quest.rct_victories", n),
                    p.getRctTrainerVictories(), n, TypeQuestRewards.canClaimRctTrainerVictoriesReward(p, n));
        }
        builtIn(quests, p, "reward_rct_no_faint_10", QuestsI18n.tr(lang, "quests.quest.rct_no_faint", "10"),
                p.getRctNoFaintVictories(), 10, TypeQuestRewards.canClaimRctNoFaintReward(p, 10));
        builtIn(quests, p, "reward_rct_no_item_10", QuestsI18n.tr(lang, "quests.quest.rct_no_item", "10"),
                p.getRctNoItemVictories(), 10, TypeQuestRewards.canClaimRctNoItemReward(p, 10));
        builtIn(quests, p, "reward_rct_fast_10", QuestsI18n.tr(lang, "quests.quest.rct_fast", "10", String.valueOf(cfg.fastVictoryTurns)),
                p.getRctFastVictories(), 10, TypeQuestRewards.canClaimRctFastReward(p, 10));
        categories.add(category(lang, "rct", quests));

        // Daily quests: today's draw, left out when they are switched off or nothing was drawn.
        DailyQuestsManager.ensureSelected(player);
        // The ids are read only after ensureSelected, so today's draw exists by the time this
        // check runs.
        if (DailyQuestsConfig.get().enabled && !data.getDailyQuestIds().isEmpty()) {
            quests = new ArrayList<>();
            for (String id : data.getDailyQuestIds()) {
                // An id with no matching definition is skipped rather than shown.
                DailyQuestsLoader.DailyQuestDefinition dq = DailyQuestsManager.findById(id);
                if (dq == null) continue;
                // The daily definition is copied into a custom one so CustomQuestTypes.current
                // measures it exactly as it does custom quests.
                CustomQuestsLoader.CustomQuestDefinition asCustom = new CustomQuestsLoader.CustomQuestDefinition();
                asCustom.id = dq.id;
                asCustom.label = dq.label;
                asCustom.order = dq.order;
                asCustom.type = dq.type;
                asCustom.params = dq.params;
                asCustom.target = dq.target;
                asCustom.reward = dq.reward;
                // The reward id carries the daily date, so the same quest drawn on another day has
                // a separate claim.
                quests.add(custom(p, "reward_daily_" + data.getDailyDate() + "_" + dq.id, dq.label != null ? dq.label : dq.id,
                        CustomQuestTypes.current(player, p, asCustom), dq.target));
            }
            categories.add(category(lang, "daily", quests));
        }

        // Custom categories: only ids the claim can split back apart (no '_' in the category id).
        for (CustomQuestsLoader.CustomQuestCategory cat : CustomQuestsLoader.getCategories()) {
            // A category whose id fails isValidId is also skipped. Category titles come from the
            // file as written and are not translated.
            if (!CustomQuestTypes.isValidId(cat.id) || cat.id.contains("_")) continue;
            quests = new ArrayList<>();
            if (cat.quests != null) {
                for (CustomQuestsLoader.CustomQuestDefinition q : cat.quests) {
                    // Null entries and quests with invalid ids are dropped. Custom quests do not
                    // go through BuiltInQuestOverrides.
                    if (q == null || !CustomQuestTypes.isValidId(q.id)) continue;
                    quests.add(custom(p, "reward_custom_" + cat.id + "_" + q.id, q.label != null ? q.label : q.id,
                            CustomQuestTypes.current(player, p, q), q.target));
                }
            }
            categories.add(new OpenMenuPayload.Category(cat.id, cat.title != null ? cat.title : cat.id, quests));
        }

        // Both milestone lists measure counts of completed quests, not raw progress. With 6
        // claimable types, a type milestone of 5 reports 6/5.
        for (int n : cfg.typeMilestones) {
            milestone(milestones, p, "reward_milestone_" + n, n, typesDone);
        }
        for (int n : cfg.playtimeMilestones) {
            milestone(milestones, p, "reward_playtime_milestone_" + n, n, stepsDone);
        }

        // The list is rebuilt from the species registry on every call, so the menu can show all
        // mountable species next to the mounted ones.
        List<String> shoulderable = new ArrayList<>();
        for (Species species : PokemonSpecies.getSpecies()) {
            if (species.getShoulderMountable()) shoulderable.add(species.getResourceIdentifier().toString());
        }
        return new OpenMenuPayload(lang, categories, milestones, shoulderable, new ArrayList<>(p.getShoulderMountedSpecies()));
    }

    /**
     * Only required ids are counted, so obtained species outside the set never raise the count
     * above required.size().
     */
    private static int countIn(Set<String> obtained, Set<String> required) {
        int n = 0;
        for (String id : required) {
            if (obtained.contains(id)) n++;
        }
        return n;
    }

    private static OpenMenuPayload.Category category(String lang, String id, List<OpenMenuPayload.QuestProgress> quests) {
        return new OpenMenuPayload.Category(id, QuestsI18n.tr(lang, "quests.category." + id), quests);
    }

    /** Adds a built-in quest unless builtins.json disables its reward id; its quest id is the reward id without "reward_". */
    private static void builtIn(List<OpenMenuPayload.QuestProgress> quests, QuestsSavedData.PlayerProgress p,
                                String rewardId, String label, int captured, int total, boolean completed) {
        // A disabled reward id drops the whole quest from the menu, not just its reward.
        if (!BuiltInQuestOverrides.isEnabled(rewardId)) return;
        // "reward_pokedex_100" becomes quest id "pokedex_100". Whether the reward is claimed is
        // read from the same reward id.
        quests.add(new OpenMenuPayload.QuestProgress(rewardId.substring("reward_".length()), label, captured, total,
                completed, rewardId, p.getClaimedRewards().contains(rewardId)));
    }

    /** A custom or daily quest, complete as the claim judges it: a positive target reached. */
    private static OpenMenuPayload.QuestProgress custom(QuestsSavedData.PlayerProgress p, String rewardId, String label, int current, int target) {
        // A target of 0 or below is shown as 0 and never completes. For example, current 5 with
        // target 0 shows 5/0, not complete.
        return new OpenMenuPayload.QuestProgress(rewardId.substring("reward_".length()), label, current, Math.max(0, target),
                target > 0 && current >= target, rewardId, p.getClaimedRewards().contains(rewardId));
    }

    private static void milestone(List<OpenMenuPayload.MilestoneProgress> milestones, QuestsSavedData.PlayerProgress p,
                                  String rewardId, int threshold, int completedCount) {
        // Milestones obey the same builtins.json overrides as built-in quests.
        if (!BuiltInQuestOverrides.isEnabled(rewardId)) return;
        milestones.add(new OpenMenuPayload.MilestoneProgress(threshold, completedCount, rewardId, p.getClaimedRewards().contains(rewardId)));
    }
}
