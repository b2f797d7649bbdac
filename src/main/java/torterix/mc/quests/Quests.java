/*
 * Mod entry point. It loads both configs, registers the built-in quest types and writes the doc
 * and example files. It then sets up networking, the two client-to-server receivers, the
 * type-quest manager and the commands.
 */
package torterix.mc.quests;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public class Quests implements ModInitializer {
    @Override
    public void onInitialize() {
        // Load configs once at startup.
        QuestsConfig.get();
        DailyQuestsConfig.get();
        CustomQuestTypes.registerBuiltIns();
        CustomQuestsDocs.ensureWritten();
        CustomQuestsExamples.ensureWritten();
        DailyQuestsExamples.ensureWritten();
        QuestsNetworking.init();
        ServerPlayNetworking.registerGlobalReceiver(ClaimRewardPayload.TYPE, ClaimRewardHandler::handle);
        ServerPlayNetworking.registerGlobalReceiver(ClientLanguagePayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // The stored client language is changed inside server.execute, so the saved data is
            // changed on the server thread.
            context.server().execute(() -> {
                QuestsSavedData data = QuestsSavedData.get(player.serverLevel());
                QuestsSavedData.PlayerProgress progress = data.getProgress(player.getUUID());
                progress.setClientLanguageCode(payload.languageCode);
                data.setDirty();
            });
        });
        TypeQuestManager.init();
        QuestsCommands.init();
    }
}
