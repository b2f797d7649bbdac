/*
 * Defines the client-to-server request for one page of the shiny leaderboard, carrying only the
 * page number as a VarInt.
 */
package torterix.mc.leaderboards.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestShinyLeaderboardPagePayload(int page) implements CustomPacketPayload {

    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("leaderboards", "request_shiny_leaderboard_page");

    public static final CustomPacketPayload.Type<RequestShinyLeaderboardPagePayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    /**
     * Wraps encode and decode so that PayloadTypeRegistry.playC2S can register this type.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestShinyLeaderboardPagePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> encode(buf, payload),
                    buf -> decode(buf)
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Page 1 becomes the single byte 0x01; values up to 127 stay one byte.
     */
    public static void encode(RegistryFriendlyByteBuf buf, RequestShinyLeaderboardPagePayload payload) {
        buf.writeVarInt(payload.page);
    }

    /**
     * The receiver in LeaderboardsNetworking hands the decoded page to sendShinyLeaderboardPage.
     */
    public static RequestShinyLeaderboardPagePayload decode(RegistryFriendlyByteBuf buf) {
        return new RequestShinyLeaderboardPagePayload(buf.readVarInt());
    }
}
