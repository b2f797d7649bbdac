/*
 * Defines the client-to-server request for one Pokedex leaderboard page; its only field is the
 * page number, written as a single VarInt.
 */
package torterix.mc.leaderboards.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestPokedexLeaderboardPagePayload(int page) implements CustomPacketPayload {

    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("leaderboards", "request_pokedex_leaderboard_page");

    public static final CustomPacketPayload.Type<RequestPokedexLeaderboardPagePayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, RequestPokedexLeaderboardPagePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> encode(buf, payload),
                    buf -> decode(buf)
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Pages 1 to 127 fit in one byte; a negative page still encodes, taking five bytes.
     */
    public static void encode(RegistryFriendlyByteBuf buf, RequestPokedexLeaderboardPagePayload payload) {
        buf.writeVarInt(payload.page);
    }

    /**
     * Counterpart of encode; the receiver in LeaderboardsNetworking passes the decoded page to
     * sendPokedexLeaderboardPage unchanged.
     */
    public static RequestPokedexLeaderboardPagePayload decode(RegistryFriendlyByteBuf buf) {
        return new RequestPokedexLeaderboardPagePayload(buf.readVarInt());
    }
}
