/*
 * Connects the quest menu payloads to client state. It registers the shared networking and tells
 * the server the client's selected language on every join. On each OpenMenuPayload it rebuilds the
 * QuestsClientData snapshot, toasts quests and milestones that just became completed or claimable,
 * then opens the menu. Spotting these changes depends on the last* maps in QuestsClientData
 * surviving between payloads. toastInitialized stays false until the first payload is processed,
 * so that first snapshot only seeds the maps.
 */
package torterix.mc.quests.client;

import torterix.mc.quests.ClientLanguagePayload;
import torterix.mc.quests.OpenMenuPayload;
import torterix.mc.quests.QuestsI18n;
import torterix.mc.quests.QuestsNetworking;

import java.util.ArrayList;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public class QuestsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        QuestsNetworking.init();

        // Runs on every server join, so the server learns the language code again after each
        // reconnect.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            String lang = Minecraft.getInstance().getLanguageManager().getSelected();
            sender.sendPacket(new ClientLanguagePayload(lang), null);
        });

        ClientPlayNetworking.registerGlobalReceiver(OpenMenuPayload.TYPE, (payload, context) -> {
            // Stored before any toast is built, so toasts raised by this same payload already use
            // the language the server just sent.
            QuestsClientData.languageCode = payload.languageCode;

            // Read once before the loops. On the very first payload it is false, so quests and
            // milestones only record their state without toasting.
            boolean shouldToast = QuestsClientData.toastInitialized;

            ArrayList<QuestsClientData.Category> categories = new ArrayList<>(payload.categories.size());
            for (OpenMenuPayload.Category cat : payload.categories) {
                ArrayList<QuestsClientData.QuestProgress> quests = new ArrayList<>(cat.quests.size());
                for (OpenMenuPayload.QuestProgress q : cat.quests) {
                    // Claimable only while completed with the reward unclaimed. Completed plus
                    // rewardClaimed gives false, which ends the claimable state.
                    boolean claimable = q.completed && !q.rewardClaimed;

                    // Completion is keyed by quest id and claimability by reward id. A missing
                    // entry means the key was absent from every earlier payload.
                    Boolean prevCompleted = QuestsClientData.lastQuestCompleted.get(q.id);
                    Boolean prevClaimable = QuestsClientData.lastQuestClaimable.get(q.rewardId);

                    // The completion toast needs an explicit FALSE, so a quest first seen already
                    // completed shows none. The claimable toast below also fires when the previous
                    // value is null.
                    if (shouldToast) {
                        // transition: not completed -> completed (show once)
                        if (Boolean.FALSE.equals(prevCompleted) && q.completed) {
                            // pour la catégorie capture_types, traduire le type si possible
                            String label = q.label;
                            // For capture_types the label is tried as a type translation key.
                            // Component.translatable(...).getString() returns the key itself when
                            // no translation exists, so the raw label is kept then.
                            if ("capture_types".equals(cat.id)) {
                                String key = "cobblemon.type." + q.label;
                                String translated = Component.translatable(key).getString();
                                if (!translated.equals(key)) label = translated;
                            }

                            String lang = QuestsClientData.languageCode;
                            Component title = Component.literal(QuestsI18n.tr(lang, "quests.toast.completed_title"));
                            Component msg = Component.literal(QuestsI18n.tr(lang, "quests.toast.completed_msg", label));
                            context.client().execute(() -> QuestsToasts.show(title, msg));
                        }

                        // transition: not claimable -> claimable (show once)
                        if ((prevClaimable == null || !prevClaimable) && claimable) {
                            String label = q.label;
                            if ("capture_types".equals(cat.id)) {
                                String key = "cobblemon.type." + q.label;
                                String translated = Component.translatable(key).getString();
                                if (!translated.equals(key)) label = translated;
                            }

                            String lang = QuestsClientData.languageCode;
                            Component title = Component.literal(QuestsI18n.tr(lang, "quests.toast.claimable_title"));
                            Component msg = Component.literal(QuestsI18n.tr(lang, "quests.toast.claimable_msg", label));
                            context.client().execute(() -> QuestsToasts.show(title, msg));
                        }
                    }

                    // Recorded whether or not a toast was shown, so the next payload compares
                    // against this one.
                    QuestsClientData.lastQuestCompleted.put(q.id, q.completed);
                    QuestsClientData.lastQuestClaimable.put(q.rewardId, claimable);

                    quests.add(new QuestsClientData.QuestProgress(
                            q.id, q.label, q.captured, q.total, q.completed,
                            q.rewardId, q.rewardClaimed
                    ));
                }
                categories.add(new QuestsClientData.Category(cat.id, cat.title, quests));
            }

            ArrayList<QuestsClientData.MilestoneProgress> milestones = new ArrayList<>(payload.milestones.size());
            for (OpenMenuPayload.MilestoneProgress m : payload.milestones) {
                // Example: threshold 10, completedCount 12 and rewardClaimed false give claimable
                // true.
                boolean claimable = m.completedCount >= m.threshold && !m.rewardClaimed;

                Boolean prevClaimable = QuestsClientData.lastMilestoneClaimable.get(m.rewardId);
                if (shouldToast && (prevClaimable == null || !prevClaimable) && claimable) {
                    String lang = QuestsClientData.languageCode;
                    Component title = Component.literal(QuestsI18n.tr(lang, "quests.toast.claimable_title"));
                    Component msg = Component.literal(QuestsI18n.tr(lang, "quests.toast.milestone_claimable_msg", m.threshold));
                    context.client().execute(() -> QuestsToasts.show(title, msg));
                }
                QuestsClientData.lastMilestoneClaimable.put(m.rewardId, claimable);

                milestones.add(new QuestsClientData.MilestoneProgress(
                        m.threshold, m.completedCount, m.rewardId, m.rewardClaimed
                ));
            }

            // Each field gets a freshly built list after the loops rather than being filled in
            // place.
            QuestsClientData.categories = categories;
            QuestsClientData.milestones = milestones;
            QuestsClientData.shoulderableSpecies = new ArrayList<>(payload.shoulderableSpecies);
            QuestsClientData.shoulderMountedSpecies = new ArrayList<>(payload.shoulderMountedSpecies);

            // Keeps the player's selection across refreshes; only an unset selection defaults to
            // the first category.
            if (QuestsClientData.selectedCategoryId == null && !categories.isEmpty()) {
                QuestsClientData.selectedCategoryId = categories.get(0).id;
            }

            QuestsClientData.toastInitialized = true;
            // Every received payload reopens the menu through the client executor.
            context.client().execute(QuestsMenuScreen::open);
        });

    }
}
