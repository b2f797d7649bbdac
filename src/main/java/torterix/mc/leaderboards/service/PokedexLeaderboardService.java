/*
 * Ranks every player who has a Pokédex file in the world's pokedex folder by Cobblemon's caught
 * percent and returns the result in pages of ten. Each page request rebuilds everything: it scans
 * for UUID-named .nbt files, loads each player's Pokédex data, computes the percent and caught
 * count, resolves a display name and sorts the list. No state is kept between calls.
 */
package torterix.mc.leaderboards.service;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokedex.CaughtCount;
import com.cobblemon.mod.common.api.pokedex.CaughtPercent;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.api.pokedex.entry.DexEntries;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public final class PokedexLeaderboardService {

    private static final int PAGE_SIZE = 10;

    /**
     * Matches a 36-character run of hex digits and dashes right before a trailing ".nbt". Because
     * the character class is loose, each match is checked again by UUID.fromString.
     */
    private static final Pattern UUID_FILE = Pattern.compile("([0-9a-fA-F\\-]{36})\\.nbt$");

    private PokedexLeaderboardService() {}

    /**
     * Requested pages are clamped into range. E.g. 23 entries make 3 pages: a request for 0 gives
     * page 1, and a request for 9 gives page 3 holding entries 20 to 22. An empty list still
     * reports 1 page with no entries.
     */
    public static PageResult getPokedexCaughtPercentPage(MinecraftServer server, int requestedPage) {
        List<Entry> all = computeAllEntries(server);
        int totalPages = Math.max(1, (int) Math.ceil(all.size() / (double) PAGE_SIZE));
        int page = Math.min(Math.max(1, requestedPage), totalPages);
        int from = (page - 1) * PAGE_SIZE;
        int to = Math.min(from + PAGE_SIZE, all.size());
        List<Entry> slice = from >= all.size() ? List.of() : all.subList(from, to);
        return new PageResult(page, totalPages, slice);
    }

    private static List<Entry> computeAllEntries(MinecraftServer server) {
        Set<UUID> uuids = findKnownCobblemonPokedexUuids(server);

        int totalSpecies = computeTotalSpecies();

        List<Entry> entries = new ArrayList<>(uuids.size());

        for (UUID uuid : uuids) {
            PokedexManager manager;
            try {
                // A player whose data fails to load is skipped, so one bad file doesn't empty the
                // whole board.
                manager = Cobblemon.playerDataManager.getPokedexData(uuid);
            } catch (Exception ignored) {
                continue;
            }

            float percent = safeFloat(CaughtPercent.INSTANCE.calculate(manager));
            int caught = safeInt(CaughtCount.INSTANCE.calculate(manager));

            String name = resolvePlayerName(server, uuid).orElse(shortUuid(uuid));

            entries.add(new Entry(uuid, name, percent, caught, totalSpecies));
        }

        // The order is highest percent first, then the higher caught count, then name ignoring
        // case. Names that fall back to a UUID prefix are sorted alongside real names.
        entries.sort(Comparator
                .comparing(Entry::caughtPercent, Comparator.reverseOrder())
                .thenComparing(Entry::caughtCount, Comparator.reverseOrder())
                .thenComparing(Entry::name, String.CASE_INSENSITIVE_ORDER));

        return entries;
    }

    private static Set<UUID> findKnownCobblemonPokedexUuids(MinecraftServer server) {
        // The world root is the parent of the player-data folder. Files.walk also descends into
        // subfolders of pokedex.
        Path worldRoot = server.getWorldPath(LevelResource.PLAYER_DATA_DIR).getParent();
        Path pokedexDir = worldRoot.resolve("pokedex");

        Set<UUID> uuids = new HashSet<>();
        // A missing folder gives an empty set; an I/O error during the walk keeps whatever was
        // collected before it.
        if (!Files.exists(pokedexDir)) return uuids;

        try (Stream<Path> walk = Files.walk(pokedexDir)) {
            walk.filter(Files::isRegularFile)
                    .forEach(path -> {
                        String fileName = path.getFileName().toString();
                        Matcher m = UUID_FILE.matcher(fileName);
                        if (!m.find()) return;
                        String idStr = m.group(1);
                        try {
                            uuids.add(UUID.fromString(idStr));
                        } catch (IllegalArgumentException ignored) {
                        }
                    });
        } catch (IOException ignored) {
        }

        return uuids;
    }

    /**
     * Counts distinct species ids, so several dex entries sharing a species count once. The total
     * is only shown in each Entry; the percent itself comes from CaughtPercent.
     */
    private static int computeTotalSpecies() {
        Set<Object> speciesIds = new HashSet<>();
        for (PokedexEntry entry : DexEntries.INSTANCE.getEntries().values()) {
            speciesIds.add(entry.getSpeciesId());
        }
        return speciesIds.size();
    }

    /**
     * An online player's profile is tried first, then the server's profile cache. The result is
     * empty if neither has the UUID or the cache lookup throws.
     */
    private static Optional<String> resolvePlayerName(MinecraftServer server, UUID uuid) {
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        if (online != null) {
            return Optional.ofNullable(online.getGameProfile().getName());
        }
        try {
            Optional<GameProfile> cached = server.getProfileCache().get(uuid);
            return cached.map(GameProfile::getName);
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    private static String shortUuid(UUID uuid) {
        String s = uuid.toString();
        return s.substring(0, Math.min(8, s.length()));
    }

    /**
     * Null, NaN and infinite values become 0. Without this, a NaN would rank first under the
     * descending Float comparison, because Float.compareTo treats NaN as the largest value.
     */
    private static float safeFloat(Float v) {
        if (v == null || v.isNaN() || v.isInfinite()) return 0.0f;
        return v;
    }

    private static int safeInt(Integer v) {
        return v == null ? 0 : v;
    }

    public record Entry(UUID uuid, String name, float caughtPercent, int caughtCount, int totalSpecies) {}

    public record PageResult(int page, int totalPages, List<Entry> entries) {}
}
