/*
 * Defines the server-to-client packet that carries one page of the Pokedex leaderboard: the page
 * number, the total page count and that page's entries. STREAM_CODEC delegates to encode and
 * decode, which must handle the fields in exactly the same order.
 */
package torterix.mc.leaderboards.network.payload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenPokedexLeaderboardPayload(
        int page,
        int totalPages,
        List<Entry> entries
) implements CustomPacketPayload {

    public static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("leaderboards", "open_pokedex_leaderboard");

    public static final CustomPacketPayload.Type<OpenPokedexLeaderboardPayload> TYPE =
            new CustomPacketPayload.Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenPokedexLeaderboardPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> encode(buf, payload),
                    buf -> decode(buf)
            );

    /**
     * One row per player; caughtPercent travels as a float and the counts as VarInts.
     */
    public record Entry(UUID uuid, String name, float caughtPercent, int caughtCount, int totalSpecies) {}

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Layout: VarInt page, VarInt totalPages and VarInt entry count, then for each entry a 16-byte
     * UUID, a length-prefixed UTF-8 name, a 4-byte float and two VarInts. For example, page 1 of 3
     * with one entry named Steve, 50 caught of 1025 species, takes 3 header bytes plus 16+6+4+1+2
     * = 29 entry bytes.
     */
    public static void encode(RegistryFriendlyByteBuf buf, OpenPokedexLeaderboardPayload payload) {
        buf.writeVarInt(payload.page);
        buf.writeVarInt(payload.totalPages);
        buf.writeVarInt(payload.entries.size());

        for (Entry e : payload.entries) {
            buf.writeUUID(e.uuid());
            buf.writeUtf(e.name());
            buf.writeFloat(e.caughtPercent());
            buf.writeVarInt(e.caughtCount());
            buf.writeVarInt(e.totalSpecies());
        }
    }

    public static OpenPokedexLeaderboardPayload decode(RegistryFriendlyByteBuf buf) {
        int page = buf.readVarInt();
        int totalPages = buf.readVarInt();
        int size = buf.readVarInt();

        // The count read from the buffer sizes the list up front, and the loop reads exactly that
        // many entries.
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            UUID uuid = buf.readUUID();
            String name = buf.readUtf();
            float percent = buf.readFloat();
            int caught = buf.readVarInt();
            int total = buf.readVarInt();
            entries.add(new Entry(uuid, name, percent, caught, total));
        }

        // Any mismatch with encode's field order would misalign every field that follows.
        return new OpenPokedexLeaderboardPayload(page, totalPages, entries);
    }
}
