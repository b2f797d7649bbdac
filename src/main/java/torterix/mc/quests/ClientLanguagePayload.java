/*
 * Sent by the client on each join: carries the client's selected language code (e.g. "fr_fr"),
 * which the server stores as the player's client language. TYPE is built from
 * QuestsNetworking.CLIENT_LANGUAGE_PACKET_ID; CODEC writes and reads the one string.
 */
package torterix.mc.quests;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientLanguagePayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClientLanguagePayload> TYPE = new CustomPacketPayload.Type<>(QuestsNetworking.CLIENT_LANGUAGE_PACKET_ID);
    public static final StreamCodec<FriendlyByteBuf, ClientLanguagePayload> CODEC = new StreamCodec<>() {
        @Override
        public ClientLanguagePayload decode(FriendlyByteBuf buf) {
            return new ClientLanguagePayload(buf.readUtf());
        }

        @Override
        public void encode(FriendlyByteBuf buf, ClientLanguagePayload value) {
            buf.writeUtf(value.languageCode);
        }
    };

    public final String languageCode;

    public ClientLanguagePayload(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
