/*
 * Shows two floating leaderboards in the world, one ranking Pokédex completion and one ranking
 * shiny sightings, each drawn as a column of invisible armor stands whose visible custom names
 * carry the text. Every public method reloads the config from LeaderboardsConfig, so the board
 * positions and dimensions, the line spacing, the cleanup radius and the enabled flags
 * persist between calls. Placing a board stores the player's position, saves the config, then runs
 * the matching update. The update takes page 1 of the leaderboard service, removes the old stands
 * near the stored base and spawns new ones. Stands are found again only by their tags inside a
 * cube around the stored base, so removal relies on the config still holding the spawn position.
 */
package torterix.mc.leaderboards.service;

import torterix.mc.leaderboards.config.LeaderboardsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HologramService {

    /**
     * Every stand this class spawns gets the root tag; the type tags keep the two boards apart, so
     * refreshing or removing one board never discards the other's stands.
     */
    private static final String TAG_ROOT = "leaderboards_holo";
    private static final String TAG_TYPE_POKEDEX = "leaderboards_holo_type_pokedex";
    private static final String TAG_TYPE_SHINY = "leaderboards_holo_type_shiny";

    private HologramService() {}

    /**
     * Redraws each enabled board from the saved config. It returns before touching either board if
     * the stored dimension id can't be parsed or names a level this server doesn't have.
     */
    public static void restoreAll(MinecraftServer server) {
        LeaderboardsConfig.Data cfg = LeaderboardsConfig.loadOrCreate();
        ServerLevel level = getLevel(server, cfg.holograms.dimension);
        if (level == null) return;

        if (cfg.holograms.enabledPokedex) updatePokedex(server);
        if (cfg.holograms.enabledShiny) updateShiny(server);
    }

    public static void setGlobalPokedexFromPlayer(ServerPlayer player) {
        LeaderboardsConfig.Data cfg = LeaderboardsConfig.loadOrCreate();
        // Each board keeps its own dimension, so placing this one leaves the other board where it
        // is.
        cfg.holograms.pokedexDimension = player.level().dimension().location().toString();
        Vec3 pos = player.position();
        // The stored base is half a block above the player's feet; e.g. a player at y 64.0 gives
        // base y 64.5. The title sits at the base and each further line is lineSpacing lower.
        cfg.holograms.pokedexPos = new LeaderboardsConfig.Position(pos.x, pos.y + 0.5, pos.z);
        cfg.holograms.enabledPokedex = true;
        LeaderboardsConfig.save(cfg);
        updatePokedex(player.server);
    }

    public static void setGlobalShinyFromPlayer(ServerPlayer player) {
        LeaderboardsConfig.Data cfg = LeaderboardsConfig.loadOrCreate();
        cfg.holograms.shinyDimension = player.level().dimension().location().toString();
        Vec3 pos = player.position();
        cfg.holograms.shinyPos = new LeaderboardsConfig.Position(pos.x, pos.y + 0.5, pos.z);
        cfg.holograms.enabledShiny = true;
        LeaderboardsConfig.save(cfg);
        updateShiny(player.server);
    }

    /**
     * Discards both boards' stands near their stored bases, then disables both and saves. The
     * flags are cleared even when the level can't be resolved, so in that case stands already in
     * the world stay put but are no longer refreshed.
     */
    public static void removeGlobal(MinecraftServer server) {
        LeaderboardsConfig.Data cfg = LeaderboardsConfig.loadOrCreate();
        ServerLevel level = getLevel(server, dimensionOf(cfg.holograms.pokedexDimension, cfg));
        ServerLevel shinyLevel = getLevel(server, dimensionOf(cfg.holograms.shinyDimension, cfg));
        if (level != null) {
            Vec3 pokedexBase = new Vec3(cfg.holograms.pokedexPos.x(), cfg.holograms.pokedexPos.y(), cfg.holograms.pokedexPos.z());
            removeSpawnedAt(level, TAG_TYPE_POKEDEX, pokedexBase, cfg.holograms.radiusCleanup);
        }
        if (shinyLevel != null) {
            Vec3 shinyBase = new Vec3(cfg.holograms.shinyPos.x(), cfg.holograms.shinyPos.y(), cfg.holograms.shinyPos.z());
            removeSpawnedAt(shinyLevel, TAG_TYPE_SHINY, shinyBase, cfg.holograms.radiusCleanup);
        }

        cfg.holograms.enabledPokedex = false;
        cfg.holograms.enabledShiny = false;
        LeaderboardsConfig.save(cfg);
    }

    /**
     * Same as removeGlobal, but only for the Pokédex board; the shiny board's flag and stands are
     * left alone.
     */
    public static void removeGlobalPokedex(MinecraftServer server) {
        LeaderboardsConfig.Data cfg = LeaderboardsConfig.loadOrCreate();
        ServerLevel level = getLevel(server, dimensionOf(cfg.holograms.pokedexDimension, cfg));
        if (level != null) {
            Vec3 base = new Vec3(cfg.holograms.pokedexPos.x(), cfg.holograms.pokedexPos.y(), cfg.holograms.pokedexPos.z());
            removeSpawnedAt(level, TAG_TYPE_POKEDEX, base, cfg.holograms.radiusCleanup);
        }
        cfg.holograms.enabledPokedex = false;
        LeaderboardsConfig.save(cfg);
    }

    public static void removeGlobalShiny(MinecraftServer server) {
        LeaderboardsConfig.Data cfg = LeaderboardsConfig.loadOrCreate();
        ServerLevel level = getLevel(server, dimensionOf(cfg.holograms.shinyDimension, cfg));
        if (level != null) {
            Vec3 base = new Vec3(cfg.holograms.shinyPos.x(), cfg.holograms.shinyPos.y(), cfg.holograms.shinyPos.z());
            removeSpawnedAt(level, TAG_TYPE_SHINY, base, cfg.holograms.radiusCleanup);
        }
        cfg.holograms.enabledShiny = false;
        LeaderboardsConfig.save(cfg);
    }

    /**
     * Does nothing when the board is disabled or its dimension is unknown. Otherwise it rebuilds
     * the whole column on every call, discarding and respawning all stands even if the text hasn't
     * changed.
     */
    public static void updatePokedex(MinecraftServer server) {
        LeaderboardsConfig.Data cfg = LeaderboardsConfig.loadOrCreate();
        if (!cfg.holograms.enabledPokedex) return;

        ServerLevel level = getLevel(server, dimensionOf(cfg.holograms.pokedexDimension, cfg));
        if (level == null) return;

        List<Component> lines = buildLines(server, "pokedex");
        Vec3 base = new Vec3(cfg.holograms.pokedexPos.x(), cfg.holograms.pokedexPos.y(), cfg.holograms.pokedexPos.z());
        spawnOrReplaceGlobalAt(level, TAG_TYPE_POKEDEX, base, lines, cfg.holograms.lineSpacing, cfg.holograms.radiusCleanup);
    }

    /**
     * Shiny counterpart of updatePokedex, with its own position, dimension and type tag but the
     * shared spacing and radius.
     */
    public static void updateShiny(MinecraftServer server) {
        LeaderboardsConfig.Data cfg = LeaderboardsConfig.loadOrCreate();
        if (!cfg.holograms.enabledShiny) return;

        ServerLevel level = getLevel(server, dimensionOf(cfg.holograms.shinyDimension, cfg));
        if (level == null) return;

        List<Component> lines = buildLines(server, "shiny");
        Vec3 base = new Vec3(cfg.holograms.shinyPos.x(), cfg.holograms.shinyPos.y(), cfg.holograms.shinyPos.z());
        spawnOrReplaceGlobalAt(level, TAG_TYPE_SHINY, base, lines, cfg.holograms.lineSpacing, cfg.holograms.radiusCleanup);
    }

    /**
     * Clears this board's old stands first, then spawns one stand per line going down from the
     * base. With lineSpacing 0.25 and base y 64.5, a title plus ten entries lands at y 64.5,
     * 64.25, … down to 62.0.
     */
    private static void spawnOrReplaceGlobalAt(ServerLevel level, String typeTag, Vec3 base, List<Component> lines, double lineSpacing, int radiusCleanup) {
        removeSpawnedAt(level, typeTag, base, radiusCleanup);

        double x = base.x;
        double y = base.y;
        double z = base.z;
        for (Component line : lines) {
            ArmorStand stand = EntityType.ARMOR_STAND.create(level);
            // If a stand can't be created, the remaining lines are skipped, leaving a partial
            // column until the next update.
            if (stand == null) return;
            stand.setPos(x, y, z);
            // No gravity keeps the column fixed in place; invisibility hides the stand body so
            // only the name text shows.
            stand.setNoGravity(true);
            stand.setInvisible(true);
            stand.setCustomName(line);
            stand.setCustomNameVisible(true);
            stand.setSilent(true);
            stand.setInvulnerable(true);
            // Both tags are required by removeSpawnedAt's filter; a stand missing either one would
            // never be cleaned up by this class.
            stand.addTag(TAG_ROOT);
            stand.addTag(typeTag);
            level.addFreshEntity(stand);
            y -= lineSpacing;
        }
    }

    /**
     * Searches a cube extending radius blocks from the base on each axis, e.g. radius 3 gives a
     * 6×6×6 box. Only armor stands carrying both the root tag and this board's type tag are
     * discarded, so other armor stands in the area are untouched.
     */
    private static void removeSpawnedAt(ServerLevel level, String typeTag, Vec3 base, int radius) {
        AABB box = new AABB(
                base.x - radius,
                base.y - radius,
                base.z - radius,
                base.x + radius,
                base.y + radius,
                base.z + radius
        );
        for (ArmorStand stand : level.getEntitiesOfClass(ArmorStand.class, box, e ->
                e.getTags().contains(TAG_ROOT) && e.getTags().contains(typeTag)
        )) {
            stand.discard();
        }
    }

    /** A board's own dimension, or the shared one for a board placed before it had its own. */
    private static String dimensionOf(String boardDimension, LeaderboardsConfig.Data cfg) {
        return boardDimension != null ? boardDimension : cfg.holograms.dimension;
    }

    /**
     * Returns null when the id can't be parsed or no loaded level has that key; every caller
     * treats null as "skip the world changes".
     */
    private static ServerLevel getLevel(MinecraftServer server, String dimensionId) {
        ResourceLocation loc;
        try {
            loc = ResourceLocation.parse(dimensionId);
        } catch (Exception e) {
            return null;
        }
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, loc);
        return server.getLevel(key);
    }

    /**
     * The type is matched case-insensitively. An unknown type gives an empty list, which makes
     * spawnOrReplaceGlobalAt remove the old stands and spawn none. Only page 1 is read, so a board
     * shows the title plus at most ten ranked lines, numbered from 1.
     */
    private static List<Component> buildLines(MinecraftServer server, String hologramType) {
        String type = hologramType.toLowerCase(Locale.ROOT);
        ArrayList<Component> lines = new ArrayList<>();
        if (type.equals("pokedex")) {
            PokedexLeaderboardService.PageResult page = PokedexLeaderboardService.getPokedexCaughtPercentPage(server, 1);
            lines.add(Component.translatable("screen.leaderboards.pokedex.title"));
            int idx = 0;
            for (PokedexLeaderboardService.Entry entry : page.entries()) {
                idx++;
                Component left = Component.translatable("screen.leaderboards.pokedex.entry_left", idx, entry.name());
                // The percent is pre-formatted to one decimal before it goes into the translation,
                // e.g. 42.857 becomes "42.9".
                Component right = Component.translatable("screen.leaderboards.pokedex.entry_right",
                        String.format("%.1f", entry.caughtPercent()), entry.caughtCount(), entry.totalSpecies());
                // Each entry line is the rank-and-name part, then a space, then the stats part,
                // sent as a single component so it fits on one stand.
                lines.add(left.copy().append(Component.literal(" ")).append(right));
            }
        } else if (type.equals("shiny")) {
            ShinyLeaderboardService.PageResult page = ShinyLeaderboardService.getShinySeenPage(server, 1);
            lines.add(Component.translatable("screen.leaderboards.shiny.title"));
            int idx = 0;
            for (ShinyLeaderboardService.Entry entry : page.entries()) {
                idx++;
                Component left = Component.translatable("screen.leaderboards.shiny.entry_left", idx, entry.name());
                Component right = Component.translatable("screen.leaderboards.shiny.entry_right",
                        String.format("%.1f", entry.shinyPercent()), entry.shinySeenSpecies(), entry.totalSpecies());
                lines.add(left.copy().append(Component.literal(" ")).append(right));
            }
        }
        return lines;
    }
}
