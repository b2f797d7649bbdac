/*
 * Registers the /leaderboard command and its /lb alias with Brigadier and routes each subcommand
 * to a static handler. The bare command sends page 1 of the Pokedex leaderboard to the calling
 * player through LeaderboardsNetworking. The holo and remove branches, gated at permission level
 * 2, place or clear global holograms through HologramService. Every handler first requires a
 * player source: it returns 0 for console or command-block sources and 1 on success.
 */
package torterix.mc.leaderboards.command;

import torterix.mc.leaderboards.network.LeaderboardsNetworking;
import torterix.mc.leaderboards.service.HologramService;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public final class LeaderboardCommand {

    private LeaderboardCommand() {}

    /**
     * Builds two parallel literal trees. They are registered separately rather than redirected, so
     * any subcommand added to one must be copied into the other or the two names drift apart.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires on the holo and remove nodes hides and rejects the whole branch for sources
        // below permission level 2, while the bare root executes stays open to everyone; remove
        // with no argument behaves like remove all.
        dispatcher.register(
                Commands.literal("leaderboard")
                        .then(Commands.literal("holo")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.literal("pokedex")
                                        .executes(ctx -> spawnPokedexHolo(ctx.getSource())))
                                .then(Commands.literal("shiny")
                                        .executes(ctx -> spawnShinyHolo(ctx.getSource()))))
                        .then(Commands.literal("remove")
                                .requires(src -> src.hasPermission(2))
                                .executes(ctx -> removeHoloAll(ctx.getSource()))
                                .then(Commands.literal("all")
                                        .executes(ctx -> removeHoloAll(ctx.getSource())))
                                .then(Commands.literal("pokedex")
                                        .executes(ctx -> removeHoloPokedex(ctx.getSource())))
                                .then(Commands.literal("shiny")
                                        .executes(ctx -> removeHoloShiny(ctx.getSource()))))
                        // base: open menu
                        .executes(ctx -> openMenu(ctx.getSource()))
        );

        // Same tree under the short name, so /lb remove shiny and /leaderboard remove shiny reach
        // the same handler.
        dispatcher.register(
                Commands.literal("lb")
                        .then(Commands.literal("holo")
                                .requires(src -> src.hasPermission(2))
                                .then(Commands.literal("pokedex")
                                        .executes(ctx -> spawnPokedexHolo(ctx.getSource())))
                                .then(Commands.literal("shiny")
                                        .executes(ctx -> spawnShinyHolo(ctx.getSource()))))
                        .then(Commands.literal("remove")
                                .requires(src -> src.hasPermission(2))
                                .executes(ctx -> removeHoloAll(ctx.getSource()))
                                .then(Commands.literal("all")
                                        .executes(ctx -> removeHoloAll(ctx.getSource())))
                                .then(Commands.literal("pokedex")
                                        .executes(ctx -> removeHoloPokedex(ctx.getSource())))
                                .then(Commands.literal("shiny")
                                        .executes(ctx -> removeHoloShiny(ctx.getSource()))))
                        .executes(ctx -> openMenu(ctx.getSource()))
        );
    }

    /**
     * Opens the leaderboard by pushing page 1 of the Pokedex ranking; any other page is sent only
     * when a RequestPokedexLeaderboardPagePayload arrives from the client.
     */
    private static int openMenu(CommandSourceStack source) {
        ServerPlayer player;
        try {
            // getPlayerOrException throws for non-player sources; the exception is swallowed and 0
            // is returned, so the sender gets no feedback message.
            player = source.getPlayerOrException();
        } catch (Exception e) {
            return 0; // only players
        }
        LeaderboardsNetworking.sendPokedexLeaderboardPage(player, 1);
        return 1;
    }

    private static int spawnPokedexHolo(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.getPlayerOrException();
        } catch (Exception e) {
            return 0;
        }

        // The player object itself is handed to HologramService, which is why a player source is
        // required here.
        HologramService.setGlobalPokedexFromPlayer(player);
        return 1;
    }

    private static int spawnShinyHolo(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.getPlayerOrException();
        } catch (Exception e) {
            return 0;
        }

        HologramService.setGlobalShinyFromPlayer(player);
        return 1;
    }

    private static int removeHoloAll(CommandSourceStack source) {
        // The player is fetched only to reject non-player sources; the removal itself receives
        // just the server from source.getServer(), not the caller.
        try { source.getPlayerOrException(); } catch (Exception e) { return 0; }
        HologramService.removeGlobal(source.getServer());
        return 1;
    }

    private static int removeHoloPokedex(CommandSourceStack source) {
        try { source.getPlayerOrException(); } catch (Exception e) { return 0; }
        // Same player-only gate as removeHoloAll, but it delegates to the Pokedex-specific
        // removal.
        HologramService.removeGlobalPokedex(source.getServer());
        return 1;
    }

    private static int removeHoloShiny(CommandSourceStack source) {
        try { source.getPlayerOrException(); } catch (Exception e) { return 0; }
        // Shiny counterpart of the Pokedex removal, with the same gate.
        HologramService.removeGlobalShiny(source.getServer());
        return 1;
    }
}
