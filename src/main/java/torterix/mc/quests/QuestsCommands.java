/*
 * Registers /q and /quests as two identical command trees. The bare command sends the calling
 * player the quest menu; reload, which needs permission level 2, clears every quests cache and
 * writes the doc and example files again; lang resets the player's language choice to automatic.
 * Each handler returns 1 whether or not the source was a player, so a console run that needs a
 * player still succeeds, silently.
 */
package torterix.mc.quests;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public final class QuestsCommands {
    private QuestsCommands() {
    }

    public static void init() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The /quests tree below repeats this one, so a change to either alias has to be copied to
        // the other.
        dispatcher.register(Commands.literal("q")
                .executes(ctx -> {
                    // Console sources have no ServerPlayer entity, so they skip the menu.
                    var entity = ctx.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        sendOpenMenu(player);
                    }
                    return 1;
                })
                .then(Commands.literal("reload")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            reload(ctx.getSource());
                            return 1;
                        }))
                .then(Commands.literal("lang")
                        .then(Commands.argument("code", StringArgumentType.word())
                                .executes(ctx -> {
                                    var entity = ctx.getSource().getEntity();
                                    if (entity instanceof ServerPlayer player) {
                                        String code = StringArgumentType.getString(ctx, "code");
                                        setLanguage(player, code);
                                    }
                                    return 1;
                                })))
        );

        dispatcher.register(Commands.literal("quests")
                .executes(ctx -> {
                    var entity = ctx.getSource().getEntity();
                    if (entity instanceof ServerPlayer player) {
                        sendOpenMenu(player);
                    }
                    return 1;
                })
                .then(Commands.literal("reload")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            reload(ctx.getSource());
                            return 1;
                        }))
                .then(Commands.literal("lang")
                        .then(Commands.argument("code", StringArgumentType.word())
                                .executes(ctx -> {
                                    var entity = ctx.getSource().getEntity();
                                    if (entity instanceof ServerPlayer player) {
                                        String code = StringArgumentType.getString(ctx, "code");
                                        setLanguage(player, code);
                                    }
                                    return 1;
                                })))
        );
    }

    /**
     * Builds a fresh progress snapshot through TypeQuestManager on every call, so the menu shows
     * the current saved data.
     */
    private static void sendOpenMenu(ServerPlayer player) {
        ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
    }

    private static void setLanguage(ServerPlayer player, String languageCode) {
        QuestsSavedData data = QuestsSavedData.get(player.serverLevel());
        QuestsSavedData.PlayerProgress progress = data.getProgress(player.getUUID());

		// `/q lang` resets to automatic language detection; the given code is not used.
		progress.setLanguageCode("auto");
		data.setDirty();

		// The confirmation is translated with the language code the client last reported, read
		// back from the same progress record.
		String effectiveLang = progress.getClientLanguageCode();
		player.sendSystemMessage(net.minecraft.network.chat.Component.literal(QuestsI18n.tr(effectiveLang, "quests.cmd.lang_auto")));
		sendOpenMenu(player);
    }

    /**
     * Every cache is cleared first, so the next lookup through each class starts empty; the doc
     * and example files are then written again. Passing true to sendSuccess also relays the
     * message to other operators.
     */
    private static void reload(CommandSourceStack source) {
        QuestsConfig.clearCache();
        CustomQuestsLoader.clearCache();
        BuiltInQuestOverrides.clearCache();
        DailyQuestsConfig.clearCache();
        DailyQuestsLoader.clearCache();
        QuestsI18n.clearCache();
        CustomQuestsDocs.ensureWritten();
        CustomQuestsExamples.ensureWritten();
        DailyQuestsExamples.ensureWritten();
        source.sendSuccess(() -> net.minecraft.network.chat.Component.literal("Quests config reloaded."), true);

        // Only the player who ran reload gets a refreshed menu; other players keep the menu data
        // they were last sent.
        if (source.getEntity() instanceof ServerPlayer player) {
            sendOpenMenu(player);
        }
    }
}
