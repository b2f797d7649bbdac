/*
 * Declares the quests packet identifiers and registers the three payload codecs with Fabric's
 * payload registry. Opening the menu travels from server to client, while claiming a reward and
 * reporting the client language travel from client to server.
 */
package torterix.mc.quests;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.resources.ResourceLocation;

public final class QuestsNetworking {
    private static boolean initialized = false;

    private QuestsNetworking() {
    }

    public static final ResourceLocation OPEN_MENU_PACKET_ID = ResourceLocation.fromNamespaceAndPath("quests", "open_menu");
    public static final ResourceLocation CLAIM_REWARD_PACKET_ID = ResourceLocation.fromNamespaceAndPath("quests", "claim_reward");
    public static final ResourceLocation CLIENT_LANGUAGE_PACKET_ID = ResourceLocation.fromNamespaceAndPath("quests", "client_language");

    public static void init() {
        // The flag makes later init calls no-ops, so each payload type is registered once.
        if (initialized) return;
        initialized = true;
        PayloadTypeRegistry.playS2C().register(OpenMenuPayload.TYPE, OpenMenuPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimRewardPayload.TYPE, ClaimRewardPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClientLanguagePayload.TYPE, ClientLanguagePayload.CODEC);
    }
}
