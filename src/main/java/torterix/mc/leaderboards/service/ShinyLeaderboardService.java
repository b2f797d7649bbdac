/*
 * Ranks every player who has a Pokédex file in the world's pokedex folder by the share of species
 * they have seen shiny, in pages of ten. Each page request rebuilds the full list from disk: it
 * collects UUIDs from file names, loads each player's Pokédex data, counts the species with a
 * shiny sighting, resolves a name and sorts. The file scan, the species total, the name lookup and
 * the paging follow the same rules as the caught-percent board.
 */
package torterix.mc.leaderboards.service;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.api.pokedex.entry.DexEntries;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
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

public final class ShinyLeaderboardService {

    private static final int PAGE_SIZE = 10;

    private static final Pattern UUID_FILE = Pattern.compile("([0-9a-fA-F\\-]{36})\\.nbt$");

    private ShinyLeaderboardService() {}

    /**
     * Pages are clamped the same way as the Pokédex board: 23 entries make 3 pages, and an
     * out-of-range request lands on page 1 or page 3.
     */
    public static PageResult getShinySeenPage(MinecraftServer server, int requestedPage) {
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
                // Unloadable players are skipped rather than aborting the whole ranking.
                manager = Cobblemon.playerDataManager.getPokedexData(uuid);
            } catch (Exception ignored) {
                continue;
            }

            int shinySeenSpecies = computeShinySeenSpecies(manager);
            // The percent is computed here rather than taken from Cobblemon. E.g. 30 shiny species
            // out of 400 gives 7.5. A zero total yields 0 instead of NaN, which keeps the sort
            // order well-defined.
            float percent = totalSpecies == 0 ? 0.0f : (shinySeenSpecies * 100.0f / totalSpecies);

            String name = resolvePlayerName(server, uuid).orElse(shortUuid(uuid));

            entries.add(new Entry(uuid, name, percent, shinySeenSpecies, totalSpecies));
        }

        // The order is highest shiny percent first, then more shiny species, then name ignoring
        // case.
        entries.sort(Comparator
                .comparing(Entry::shinyPercent, Comparator.reverseOrder())
                .thenComparing(Entry::shinySeenSpecies, Comparator.reverseOrder())
                .thenComparing(Entry::name, String.CASE_INSENSITIVE_ORDER));

        return entries;
    }

    /**
     * A species counts once if any form of any of its dex entries has "shiny" among the player's
     * seen shiny states. The inner loop stops at the first such form, and the set removes species
     * repeated across entries. Cost is every entry and form for each player on every page request.
     */
    private static int computeShinySeenSpecies(PokedexManager manager) {
        Set<Object> shinySpecies = new HashSet<>();
        for (PokedexEntry entry : DexEntries.INSTANCE.getEntries().values()) {
            boolean sawShiny = false;
            for (PokedexForm form : entry.getForms()) {
                Set<String> states = manager.getSeenShinyStates(entry, form);
                if (states.contains("shiny")) {
                    sawShiny = true;
                    break;
                }
            }
            if (sawShiny) {
                shinySpecies.add(entry.getSpeciesId());
            }
        }
        return shinySpecies.size();
    }

    private static Set<UUID> findKnownCobblemonPokedexUuids(MinecraftServer server) {
        // The world root is the parent of the player-data folder; the scan reads pokedex and its
        // subfolders.
        Path worldRoot = server.getWorldPath(LevelResource.PLAYER_DATA_DIR).getParent();
        Path pokedexDir = worldRoot.resolve("pokedex");

        Set<UUID> uuids = new HashSet<>();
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
     * Distinct species ids across all dex entries; this is the denominator for the shiny percent.
     */
    private static int computeTotalSpecies() {
        Set<Object> speciesIds = new HashSet<>();
        for (PokedexEntry entry : DexEntries.INSTANCE.getEntries().values()) {
            speciesIds.add(entry.getSpeciesId());
        }
        return speciesIds.size();
    }

    /**
     * An online player's name is tried first, then the profile cache. The result is empty on a
     * miss or an exception, and the caller then falls back to shortUuid.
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

    /**
     * The first eight characters of the canonical UUID string, i.e. the part before the first
     * dash.
     */
    private static String shortUuid(UUID uuid) {
        String s = uuid.toString();
        return s.substring(0, Math.min(8, s.length()));
    }

    public record Entry(UUID uuid, String name, float shinyPercent, int shinySeenSpecies, int totalSpecies) {}

    public record PageResult(int page, int totalPages, List<Entry> entries) {}
}
