/*
 * Defines the server-to-client packet that carries one page of the shiny leaderboard. It is laid
 * out like the Pokedex page packet but with shiny fields, and encode and decode, joined by
 * STREAM_CODEC, must keep the same field order.
 */
package torterix.mc.leaderboards.network.payload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenShinyLeaderboardPayload(
        int page,
        int totalPages,
        List<Entry> entries
) implements CustomPacketPayload {

    /**
     * Server and client must use the same namespace and path, since this ID keys the payload in
     * the registry.
     */
    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("leaderboards", "open_shiny_leaderboard");

    public static final CustomPacketPayload.Type<OpenShinyLeaderboardPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenShinyLeaderboardPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> encode(buf, payload),
                    buf -> decode(buf)
            );

    /**
     * shinyPercent travels as a 4-byte float, while shinySeenSpecies and totalSpecies are VarInts,
     * so values under 128 take one byte and 1025 takes two.
     */
    public record Entry(UUID uuid, String name, float shinyPercent, int shinySeenSpecies, int totalSpecies) {}

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Writes three VarInt header fields, then for each entry the UUID, name, float and two
     * VarInts; an empty page with small page numbers encodes as just three bytes.
     */
    public static void encode(RegistryFriendlyByteBuf buf, OpenShinyLeaderboardPayload payload) {
        buf.writeVarInt(payload.page);
        buf.writeVarInt(payload.totalPages);
        buf.writeVarInt(payload.entries.size());

        for (Entry e : payload.entries) {
            buf.writeUUID(e.uuid());
            buf.writeUtf(e.name());
            buf.writeFloat(e.shinyPercent());
            buf.writeVarInt(e.shinySeenSpecies());
            buf.writeVarInt(e.totalSpecies());
        }
    }

    /**
     * Reads back in encode's order; any divergence would misalign every later field.
     */
    public static OpenShinyLeaderboardPayload decode(RegistryFriendlyByteBuf buf) {
        int page = buf.readVarInt();
        int totalPages = buf.readVarInt();
        int size = buf.readVarInt();

        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            UUID uuid = buf.readUUID();
            String name = buf.readUtf();
            float percent = buf.readFloat();
            int shinySeen = buf.readVarInt();
            int total = buf.readVarInt();
            entries.add(new Entry(uuid, name, percent, shinySeen, total));
        }

        return new OpenShinyLeaderboardPayload(page, totalPages, entries);
    }
}
