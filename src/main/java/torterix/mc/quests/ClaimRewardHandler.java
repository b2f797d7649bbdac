/*
 * Processes quest reward claims on the server. A client sends a reward id, and the handler moves
 * the work onto the server's task queue. It then rejects ids that are already claimed or disabled
 * in the overrides, and picks a branch by the id's prefix or exact value. Each branch parses its
 * suffix, asks a completion check whether the player qualifies and grants the reward. Only after a
 * successful grant does it add the id to the claimed set, mark the saved data dirty and push a
 * fresh progress payload. Built-in grants go through giveBuiltInReward's override rules, and every
 * grant ends in giveItem, giveMoney or server commands.
 */
package torterix.mc.quests;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only static methods and no fields; all mutable state lives in QuestsSavedData and its
 * PlayerProgress, which handleOnServer reads and writes in place.
 */
public final class ClaimRewardHandler {
    private ClaimRewardHandler() {
    }

    /**
     * Gives the default bundle: 10 ultra balls, 2000 money, and one waystone per call up to a cap
     * of 4 per category key. Only the ball grant can make it fail, and it runs first, so a missing
     * ball item means no money is paid either. Built-in rewards pass their module name as the key,
     * so all playtime rewards share one waystone counter and all pokedex rewards another; daily
     * quests use the key "daily".
     */
    private static boolean giveStandardReward(ServerPlayer player, QuestsSavedData.PlayerProgress progress, String customCategoryId) {
        if (!giveItem(player, ResourceLocation.fromNamespaceAndPath("cobblemon", "ultra_ball"), 10)) {
            return false;
        }
        giveMoney(player, 2000);
        // Without progress there is nowhere to count waystones, so the bundle ends after the
        // money.
        if (progress == null) {
            return true;
        }
        if (customCategoryId != null && !customCategoryId.isBlank()) {
            int already = progress.getWaystonesClaimedForCategory(customCategoryId);
            // Example: with 4 already counted for "playtime", a fifth playtime claim still returns
            // true but gives no waystone.
            if (already >= 4) {
                return true;
            }
            // The counter moves only when the item was handed out, so a missing waystone item does
            // not use up the allowance, and the claim still succeeds.
            if (giveItem(player, ResourceLocation.fromNamespaceAndPath("fwaystones", "waystone"), 1)) {
                progress.incrementWaystonesClaimedForCategory(customCategoryId);
            }
        }
        return true;
    }

    /**
     * Applies the per-id override rules for built-in quests. A disabled id gives false. Replace
     * together with an extra reward gives only the extra. Otherwise the standard bundle runs if
     * base is enabled, followed by the extra if there is one. The result is the extra's result
     * when one exists, else whether the base ran, so an id with base disabled and no extra returns
     * false and the claim is refused.
     */
    private static boolean giveBuiltInReward(ServerPlayer player, QuestsSavedData.PlayerProgress progress, String module, String rewardId) {
        if (rewardId == null || rewardId.isBlank()) {
            return false;
        }
        // Repeats the enabled check done in handleOnServer, so this method holds the rule by
        // itself for any caller.
        if (!BuiltInQuestOverrides.isEnabled(rewardId)) {
            return false;
        }
        boolean baseEnabled = BuiltInQuestOverrides.isBaseRewardEnabled(rewardId);
        boolean replace = BuiltInQuestOverrides.isReplaceBaseReward(rewardId);
        CustomQuestsLoader.Reward extra = BuiltInQuestOverrides.getExtraReward(rewardId);

        // The replace flag has no effect without an extra reward; the id then falls through to the
        // normal base path.
        if (replace && extra != null) {
            return giveCustomReward(player, extra);
        }

        // An extra that could not be given is refused before the base, which would otherwise be
        // paid again on every retry of a claim that is never recorded.
        if (extra != null && !customRewardItemsExist(extra)) {
            return false;
        }

        if (baseEnabled) {
            // A failed base grant stops here, so the extra is not given on top of a claim that
            // will not be recorded.
            if (!giveStandardReward(player, progress, module)) {
                return false;
            }
        }

        if (extra != null) {
            return giveCustomReward(player, extra);
        }

        return baseEnabled;
    }

    /**
     * Refuses, as unknown, an id written otherwise than the form its branch rebuilds from the
     * parsed value, such as reward_hopla_05 or a padded reward_type_ id, so that the claimed set
     * and the builtins.json overrides see each reward under one id.
     */
    private static boolean isCanonicalId(ServerPlayer player, String rewardId, String canonicalId) {
        if (rewardId.equals(canonicalId)) {
            return true;
        }
        player.sendSystemMessage(Component.literal("Récompense inconnue."));
        return false;
    }

    /**
     * Tells whether every item entry of a configured reward names a registered item, skipping the
     * entries giveCustomReward skips, so a reward is refused before any of it is handed out.
     */
    private static boolean customRewardItemsExist(CustomQuestsLoader.Reward reward) {
        if (reward.items == null) return true;
        for (CustomQuestsLoader.ItemReward ir : reward.items) {
            if (ir == null || ir.itemId == null || ir.itemId.isBlank() || ir.count <= 0) continue;
            int colon = ir.itemId.indexOf(':');
            if (colon <= 0 || colon + 1 >= ir.itemId.length()) return false;
            try {
                var item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(ir.itemId.substring(0, colon), ir.itemId.substring(colon + 1)));
                if (item == null || item == net.minecraft.world.item.Items.AIR) return false;
            } catch (Throwable t) {
                return false;
            }
        }
        return true;
    }

    /**
     * Network entry point. It reads the player and reward id from the packet first, then queues
     * the real work with server().execute, so saved data, inventories and commands are only
     * touched inside the server's task queue.
     */
    public static void handle(ClaimRewardPayload payload, ServerPlayNetworking.Context context) {
        ServerPlayer player = context.player();
        String rewardId = payload.rewardId;
        context.server().execute(() -> handleOnServer(player, rewardId));
    }

    /**
     * Runs one claim attempt. Every early return sends a chat message and leaves progress
     * unchanged, and the claimed set is updated only after a grant succeeded; that set is what
     * refuses a second claim of the same id. Branch order matters where prefixes overlap:
     * reward_playtime_milestone_ is tested before reward_playtime_, since the shorter prefix would
     * also match milestone ids and send them to the switch default.
     */
    private static void handleOnServer(ServerPlayer player, String rewardId) {
        // Blank ids are dropped silently, with no message.
        if (rewardId == null || rewardId.isBlank()) {
            return;
        }

        // Progress is fetched once and changed in place; the setDirty call after each grant is
        // what gets those changes saved.
        QuestsSavedData data = QuestsSavedData.get(player.serverLevel());
        QuestsSavedData.PlayerProgress progress = data.getProgress(player.getUUID());

        // Checked before any prefix parsing, so a claimed id is rejected even if its quest
        // definition no longer exists.
        if (progress.getClaimedRewards().contains(rewardId)) {
            player.sendSystemMessage(Component.literal("Récompense déjà réclamée."));
            return;
        }

        // Respect builtins.json disable flags.
        // Custom and daily rewards are not checked here.
        if (!rewardId.startsWith("reward_custom_")
                && !rewardId.startsWith("reward_daily_")
                && !BuiltInQuestOverrides.isEnabled(rewardId)) {
            player.sendSystemMessage(Component.literal("Cette quête est désactivée (builtins.json)."));
            return;
        }

        if (rewardId.startsWith("reward_daily_")) {
            // Ensure daily selection exists.
            DailyQuestsManager.ensureSelected(player);
            // Read after ensureSelected, so the date and the selected ids reflect a selection made
            // just now if none existed.
            String date = data.getDailyDate();
            String rest = rewardId.substring("reward_daily_".length());
            // The date is everything before the first underscore and the quest id is everything
            // after it, so quest ids may contain underscores but the date part may not. Example:
            // rest "D_my_quest" gives forDate "D" and qid "my_quest"; rest "D_" or "_x" fails the
            // bound check and is reported unknown.
            int idx = rest.indexOf('_');
            if (idx <= 0 || idx + 1 >= rest.length()) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            String forDate = rest.substring(0, idx);
            String qid = rest.substring(idx + 1);
            // A daily reward id is only valid on the day it was issued; once the stored date moves
            // on, old ids are refused even if the quest was completed.
            if (!forDate.equals(date)) {
                player.sendSystemMessage(Component.literal("Cette récompense n'est plus disponible (jour différent)."));
                return;
            }
            List<String> selected = data.getDailyQuestIds();
            if (selected == null || !selected.contains(qid)) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            DailyQuestsLoader.DailyQuestDefinition dq = DailyQuestsManager.findById(qid);
            if (dq == null) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }

            // Negative targets are clamped to 0, and the check below treats a zero target as never
            // complete.
            int target = Math.max(0, dq.target);
            // The daily definition is copied field by field into a custom definition so that
            // CustomQuestTypes.current can measure its progress the same way as for custom quests.
            CustomQuestsLoader.CustomQuestDefinition asCustom = new CustomQuestsLoader.CustomQuestDefinition();
            asCustom.id = dq.id;
            asCustom.label = dq.label;
            asCustom.order = dq.order;
            asCustom.type = dq.type;
            asCustom.params = dq.params;
            asCustom.target = dq.target;
            asCustom.reward = dq.reward;

            int current = CustomQuestTypes.current(player, progress, asCustom);
            // Example: target 5 with current 4 is refused; current 5 or more passes.
            if (target <= 0 || current < target) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            // A daily quest without its own reward gets the standard bundle, with waystones
            // counted under the key "daily".
            boolean ok = (dq.reward == null) ? giveStandardReward(player, progress, "daily") : giveCustomReward(player, dq.reward);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            // The full id, date included, is what gets recorded, so the same quest picked on
            // another day has a different id and can be claimed again.
            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            // Sent after the claim is recorded, so the client's refreshed view already shows this
            // reward as claimed.
            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.startsWith("reward_custom_")) {
            // Same split rule as the daily branch: the category id ends at the first underscore
            // and the rest is the quest id. Example: rest "mine_stone_10" gives category "mine"
            // and quest "stone_10".
            String rest = rewardId.substring("reward_custom_".length());
            int idx = rest.indexOf('_');
            if (idx <= 0 || idx + 1 >= rest.length()) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }

            String categoryId = rest.substring(0, idx);
            String questId = rest.substring(idx + 1);
            if (!CustomQuestTypes.isValidId(categoryId) || !CustomQuestTypes.isValidId(questId)) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }

            CustomQuestsLoader.CustomQuestCategory foundCat = null;
            CustomQuestsLoader.CustomQuestDefinition foundQuest = null;
            // Only the first category with a matching id is searched.
            outer:
            for (CustomQuestsLoader.CustomQuestCategory cat : CustomQuestsLoader.getCategories()) {
                // Null entries and entries without an id are skipped rather than failing the
                // search.
                if (cat == null || cat.id == null) continue;
                if (!categoryId.equals(cat.id)) continue;
                foundCat = cat;
                if (cat.quests != null) {
                    for (CustomQuestsLoader.CustomQuestDefinition q : cat.quests) {
                        if (q == null || q.id == null) continue;
                        if (questId.equals(q.id)) {
                            foundQuest = q;
                            break outer;
                        }
                    }
                }
                // Reached when the matching category lacks the quest; leaving here keeps
                // foundQuest null, so the claim is reported unknown.
                break;
            }

            if (foundCat == null || foundQuest == null) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }

            int target = Math.max(0, foundQuest.target);
            int current = CustomQuestTypes.current(player, progress, foundQuest);
            if (target <= 0 || current < target) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            // A quest without its own reward gets the standard bundle with waystones counted per
            // category id, so each custom category has its own cap of 4.
            boolean ok = (foundQuest.reward == null)
                ? giveStandardReward(player, progress, categoryId)
                : giveCustomReward(player, foundQuest.reward);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.startsWith("reward_playtime_milestone_")) {
            // Unlike the other numeric branches, the suffix is trimmed here and any Throwable from
            // parsing is caught.
            String rawHours = rewardId.substring("reward_playtime_milestone_".length()).trim();
            int hours;
            try {
                hours = Integer.parseInt(rawHours);
            } catch (Throwable t) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            if (!isCanonicalId(player, rewardId, "reward_playtime_milestone_" + hours)) return;

            // Tick thresholds at 20 ticks per second, equal to the keyed table in the next branch:
            // 72,000 is 1 hour and 1,728,000 is 24 hours. The whole array is passed, so
            // canClaimPlaytimeMilestoneReward judges the parsed hours against these steps.
            long[] stepsTicks = new long[] {
                72_000L, 216_000L, 432_000L, 720_000L, 1_080_000L,
                1_728_000L, 5_184_000L, 8_640_000L, 17_280_000L, 34_560_000L, 51_840_000L
            };

            if (!TypeQuestRewards.canClaimPlaytimeMilestoneReward(progress, hours, stepsTicks)) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "playtime", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        // Keys map to tick counts at 20 ticks per second, and "d" keys are 24-hour days; for
        // example "3d" is 3 × 24 × 72,000 = 5,184,000. The key is trimmed but not lowercased, so
        // any other key, "1H" included, falls to -1 and is reported unknown.
        if (rewardId.startsWith("reward_playtime_")) {
            String key = rewardId.substring("reward_playtime_".length()).trim();
            long thresholdTicks = switch (key) {
                case "1h" -> 72_000L;
                case "3h" -> 216_000L;
                case "6h" -> 432_000L;
                case "10h" -> 720_000L;
                case "15h" -> 1_080_000L;
                case "1d" -> 1_728_000L;
                case "3d" -> 5_184_000L;
                case "5d" -> 8_640_000L;
                case "10d" -> 17_280_000L;
                case "20d" -> 34_560_000L;
                case "30d" -> 51_840_000L;
                default -> -1L;
            };
            if (thresholdTicks <= 0) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            if (!isCanonicalId(player, rewardId, "reward_playtime_" + key)) return;

            if (!TypeQuestRewards.canClaimPlaytimeReward(progress, thresholdTicks)) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "playtime", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        // The generation id is passed on as trimmed text; deciding whether it names a real
        // generation is left to canClaimGenerationReward.
        if (rewardId.startsWith("reward_generation_")) {
            String genId = rewardId.substring("reward_generation_".length()).trim();
            if (!isCanonicalId(player, rewardId, "reward_generation_" + genId)) return;
            if (!TypeQuestRewards.canClaimGenerationReward(player, progress, genId)) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "generations", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.startsWith("reward_pokeball_")) {
            String ballId = rewardId.substring("reward_pokeball_".length()).trim();
            if (!isCanonicalId(player, rewardId, "reward_pokeball_" + ballId)) return;
            // The fixed 20 is handed to canClaimPokeBallReward along with the ball id, and every
            // ball id gets the same value.
            if (!TypeQuestRewards.canClaimPokeBallReward(progress, ballId, 20)) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "pokeballs", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        // The suffix is parsed without trimming, so only a bare integer such as reward_hopla_5 is
        // accepted, and a form such as reward_hopla_05 is refused by isCanonicalId. The same holds
        // for the milestone, pokedex, shoulder and victories branches below.
        if (rewardId.startsWith("reward_hopla_")) {
            int count;
            try {
                count = Integer.parseInt(rewardId.substring("reward_hopla_".length()));
            } catch (NumberFormatException e) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            if (!isCanonicalId(player, rewardId, "reward_hopla_" + count)) return;

            boolean canClaim = TypeQuestRewards.canClaimHopLaReward(progress, count, 10);
            if (!canClaim) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "hopla", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.startsWith("reward_rct_series_")) {
            String seriesId = rewardId.substring("reward_rct_series_".length()).trim();
            // An empty series id is refused here; the reflective check below relies on a non-empty
            // id, because it reads a missing current series as the empty string.
            if (seriesId.isEmpty()) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            if (!isCanonicalId(player, rewardId, "reward_rct_series_" + seriesId)) return;

            boolean canClaim = canClaimRctSeriesRewardBestEffort(player, seriesId);
            if (!canClaim) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "rct_series", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.startsWith("reward_type_")) {
            // Lowercased with Locale.ROOT whatever the server's default locale is; an id such as
            // "reward_type_Fire", not written in that form, is then refused by isCanonicalId.
            String typeName = rewardId.substring("reward_type_".length()).trim().toLowerCase(java.util.Locale.ROOT);
            if (!isCanonicalId(player, rewardId, "reward_type_" + typeName)) return;
            if (!TypeQuestRewards.canClaimTypeReward(player, progress, typeName)) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "capture_types", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.startsWith("reward_milestone_")) {
            String suffix = rewardId.substring("reward_milestone_".length());
            int threshold;
            try {
                threshold = Integer.parseInt(suffix);
            } catch (NumberFormatException e) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            if (!isCanonicalId(player, rewardId, "reward_milestone_" + threshold)) return;

            boolean canClaim = TypeQuestRewards.canClaimMilestoneReward(player, progress, threshold);
            if (!canClaim) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "milestones", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.startsWith("reward_pokedex_")) {
            int threshold;
            try {
                threshold = Integer.parseInt(rewardId.substring("reward_pokedex_".length()));
            } catch (NumberFormatException e) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            if (!isCanonicalId(player, rewardId, "reward_pokedex_" + threshold)) return;

            boolean canClaim = TypeQuestRewards.canClaimPokedexReward(player, progress, threshold);
            if (!canClaim) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "pokedex", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }
            giveEvolutionPokedexExtras(player, threshold);

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.startsWith("reward_shoulder_")) {
            int capturesInWorld;
            try {
                capturesInWorld = Integer.parseInt(rewardId.substring("reward_shoulder_".length()));
            } catch (NumberFormatException e) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            if (!isCanonicalId(player, rewardId, "reward_shoulder_" + capturesInWorld)) return;

            boolean canClaim = TypeQuestRewards.canClaimShoulderReward(progress, capturesInWorld);
            if (!canClaim) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "shoulder", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.startsWith("reward_rct_victories_")) {
            int required;
            try {
                required = Integer.parseInt(rewardId.substring("reward_rct_victories_".length()));
            } catch (NumberFormatException e) {
                player.sendSystemMessage(Component.literal("Récompense inconnue."));
                return;
            }
            if (!isCanonicalId(player, rewardId, "reward_rct_victories_" + required)) return;

            boolean canClaim = TypeQuestRewards.canClaimRctTrainerVictoriesReward(progress, required);
            if (!canClaim) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "rct_victories", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        // The three challenge rewards are matched by exact id, each with its count of 10 fixed in
        // code, and they share the rct_challenges waystone counter.
        if (rewardId.equals("reward_rct_no_faint_10")) {
            boolean canClaim = TypeQuestRewards.canClaimRctNoFaintReward(progress, 10);
            if (!canClaim) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "rct_challenges", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.equals("reward_rct_no_item_10")) {
            boolean canClaim = TypeQuestRewards.canClaimRctNoItemReward(progress, 10);
            if (!canClaim) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "rct_challenges", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }

        if (rewardId.equals("reward_rct_fast_10")) {
            boolean canClaim = TypeQuestRewards.canClaimRctFastReward(progress, 10);
            if (!canClaim) {
                player.sendSystemMessage(Component.literal("Quête non complétée."));
                return;
            }

            boolean ok = giveBuiltInReward(player, progress, "rct_challenges", rewardId);
            if (!ok) {
                player.sendSystemMessage(Component.literal("Impossible de donner la récompense."));
                return;
            }

            progress.getClaimedRewards().add(rewardId);
            data.setDirty();

            ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
            return;
        }
    }

    /**
     * Gives a configured reward in order: items, then money, then commands. It returns false for a
     * null player or reward, an item id without a usable namespace:path split, an unknown item, or
     * any exception while giving an item; bad ids and unknown items are found before anything is
     * given. Item entries with a null or blank id or a count of 0 or less are skipped. Money and
     * commands cannot make it fail, so once the items pass it returns true.
     */
    private static boolean giveCustomReward(ServerPlayer player, CustomQuestsLoader.Reward reward) {
        if (player == null || reward == null) return false;
        // Checked first, so a bad entry after good ones leaves nothing handed out.
        if (!customRewardItemsExist(reward)) return false;

        if (reward.items != null) {
            for (CustomQuestsLoader.ItemReward ir : reward.items) {
                if (ir == null) continue;
                String id = ir.itemId;
                int count = ir.count;
                if (id == null || id.isBlank() || count <= 0) continue;
                try {
                    int colon = id.indexOf(':');
                    // Example: "cobblemon:ultra_ball" splits into namespace cobblemon and path
                    // ultra_ball. An id with the colon at index 0, nothing after the colon, or no
                    // colon at all (index -1) returns false.
                    if (colon <= 0 || colon + 1 >= id.length()) return false;
                    String ns = id.substring(0, colon);
                    String path = id.substring(colon + 1);
                    ResourceLocation key = ResourceLocation.fromNamespaceAndPath(ns, path);
                    if (!giveItem(player, key, count)) {
                        return false;
                    }
                } catch (Throwable t) {
                    return false;
                }
            }
        }

        // Zero is skipped; any other amount goes to the balance command.
        if (reward.money != 0) {
            giveMoney(player, reward.money);
        }

        if (reward.commands != null && !reward.commands.isEmpty()) {
            String playerName = player.getGameProfile().getName();
            for (String raw : reward.commands) {
                if (raw == null || raw.isBlank()) continue;
                // Every literal {player} placeholder becomes the player's profile name before the
                // command runs.
                String cmd = raw.replace("{player}", playerName);
                try {
                    // Each command runs from a fresh server command source raised to permission
                    // level 4, not from the player. A failure in one command is swallowed, so the
                    // rest still run.
                    CommandSourceStack source = player.getServer().createCommandSourceStack().withPermission(4);
                    player.getServer().getCommands().performPrefixedCommand(source, cmd);
                } catch (Throwable ignored) {
                }
            }
        }

        return true;
    }

    /**
     * Asks the trainer mod, reached only through reflection by class name, whether the player has
     * finished the given series. The player's current series must equal seriesId, and the series
     * graph left after removing the defeated trainer ids must have size 0. Any missing class or
     * method, or a null along the way, yields false, so the claim is refused instead of throwing
     * when the mod is absent.
     */
    private static boolean canClaimRctSeriesRewardBestEffort(ServerPlayer player, String seriesId) {
        try {
            Class<?> psClass = Class.forName("com.gitlab.srcmc.rctmod.api.data.sync.PlayerState");
            java.lang.reflect.Method get = psClass.getMethod("get", net.minecraft.world.entity.player.Player.class);
            Object playerState = get.invoke(null, player);
            if (playerState == null) return false;

            String current;
            try {
                // A failure here yields "", which never equals the non-empty id the caller has
                // checked, so the method then returns false.
                current = (String) playerState.getClass().getMethod("getCurrentSeries").invoke(playerState);
            } catch (Throwable t) {
                current = "";
            }
            if (!seriesId.equals(current)) return false;

            java.util.Set<String> defeated;
            try {
                // A result that is not a Set is treated as no defeats, and so is a failed call.
                Object defeatedObj = playerState.getClass().getMethod("getDefeatedTrainerIds").invoke(playerState);
                //noinspection unchecked
                defeated = (defeatedObj instanceof java.util.Set<?>) ? (java.util.Set<String>) defeatedObj : java.util.Set.of();
            } catch (Throwable t) {
                defeated = java.util.Set.of();
            }

            Class<?> apiClass = Class.forName("com.gitlab.srcmc.rctmod.api.RCTMod");
            Object api = apiClass.getMethod("getInstance").invoke(null);
            if (api == null) return false;

            Object trainerManager = api.getClass().getMethod("getTrainerManager").invoke(api);
            if (trainerManager == null) return false;

            Object seriesManager = trainerManager.getClass().getMethod("getSeriesManager").invoke(trainerManager);
            if (seriesManager == null) return false;

            Object graph = seriesManager
                .getClass()
                .getMethod("getGraph", String.class)
                .invoke(seriesManager, seriesId);

            if (graph == null) return false;

            Object remainingGraph;
            try {
                remainingGraph = graph.getClass().getMethod("getRemaining", java.util.Set.class).invoke(graph, defeated);
            } catch (Throwable t) {
                remainingGraph = null;
            }
            // A missing remaining graph or a failed size call counts as Integer.MAX_VALUE, which
            // can never equal 0; only a reported size of exactly 0 returns true.
            int remainingSize;
            try {
                remainingSize = (remainingGraph == null)
                    ? Integer.MAX_VALUE
                    : (int) remainingGraph.getClass().getMethod("size").invoke(remainingGraph);
            } catch (Throwable t) {
                remainingSize = Integer.MAX_VALUE;
            }

            return remainingSize == 0;
        } catch (Throwable t) {
            return false;
        }
    }

    private static void giveEvolutionPokedexExtras(ServerPlayer player, int threshold) {
        // Extra items for specific Pokédex thresholds.

        if (threshold == 50) {
            giveItem(player, ResourceLocation.fromNamespaceAndPath("cobblemon", "huge_poke_bag"), 1);
        }

        if (threshold == 100 || threshold == 200 || threshold == 300 || threshold == 400 || threshold == 150 || threshold == 450 || threshold == 600) {
            giveItem(player, ResourceLocation.fromNamespaceAndPath("cobblemon", "quick_poke_ball"), 4);
        }
    }

    /**
     * Pays money by running "balance <name> add <amount>" from a server source at permission level
     * 4, for example with 2000 for the standard bundle. Only an exception is caught, and it
     * becomes a chat notice; callers never see a failure, so money never blocks a claim.
     */
    private static void giveMoney(ServerPlayer player, int amount) {
        try {
            String playerName = player.getGameProfile().getName();
            String cmd = "balance " + playerName + " add " + amount;
            CommandSourceStack source = player.getServer().createCommandSourceStack().withPermission(4);
            player.getServer().getCommands().performPrefixedCommand(source, cmd);
        } catch (Throwable t) {
            player.sendSystemMessage(Component.literal("Impossible d'ajouter l'argent via /balance."));
        }
    }

    /**
     * Looks the id up in the item registry, where an unknown id comes back as air; that is why air
     * counts as not found and returns false. Otherwise the stack goes into the inventory and
     * whatever does not fit is dropped at the player, so a full inventory still counts as success.
     */
    private static boolean giveItem(ServerPlayer player, ResourceLocation id, int count) {
        var item = BuiltInRegistries.ITEM.get(id);
        if (item == null || item == net.minecraft.world.item.Items.AIR) {
            return false;
        }
        ItemStack stack = new ItemStack(item, count);
        boolean inserted = player.getInventory().add(stack);
        if (!inserted) {
            // After add, the stack holds only the part that did not fit, so only that remainder is
            // dropped.
            player.drop(stack, false);
        }
        return true;
    }
}
