/*
 * Example host: plays the game's part around the mod, with the stand-ins of stubs/. It sets the game
 * folder, creates the server and its three levels, lets the stand-in mods and then the mod's
 * fabric.mod.json entrypoints (main, then client) set up, fires command registration and server
 * start, sets the client language and lets the player join. Then each line (from standard input, or
 * from a test through run) acts as that player and prints what the game would show; see USAGE.
 * Mod setup is static, as in the game, so it runs once per JVM: a second host (a restart) only makes
 * a new server, fires its command registration and start again, and joins.
 */
package example;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShoulderMountEvent;
import com.cobblemon.mod.common.api.events.pokemon.evolution.EvolutionCompleteEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.gitlab.srcmc.rctmod.api.RCTMod;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import economy.EconomyMod;
import waystones.WaystonesMod;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

public class ExampleHost {
    static final String USAGE = "lines: /<command> | console /<command> | op | deop | join <name>"
            + " | catch <species> [ball] [level] [shiny] | evolve <slot> | shoulder <slot>"
            + " | battle <trainer id> [turns] [fainted] [item] | tick <n>"
            + " | click <x> <y> | scroll <x> <y> <amount> | key escape | render [file.png]"
            + " | entities | inventory | quit";

    /** Game folder of the last host; mod setup runs only for the first one. */
    private static Path setUpFor;

    private final Path gameDir;
    private final MinecraftServer server;
    private ServerPlayer player;

    public ExampleHost(Path gameDir, String playerName, String lang) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        FabricLoader.getInstance().setGameDir(this.gameDir);
        server = new MinecraftServer(this.gameDir.resolve("world"));
        Cobblemon.worldDir = server.getWorldPath(LevelResource.ROOT);
        if (setUpFor == null) {
            Cobblemon.init();
            RCTMod.getInstance();
            EconomyMod.init();
            WaystonesMod.init();
            callEntrypoints();
        } else if (!setUpFor.equals(this.gameDir)) {
            // Parties live in memory; another game folder is another world.
            Cobblemon.storage = new PokemonStoreManager();
        }
        setUpFor = this.gameDir;
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext() {}, Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        Minecraft.getInstance().getLanguageManager().setSelected(lang);
        join(playerName);
    }

    /** Instantiates and calls the main, then the client entrypoints named in fabric.mod.json. */
    private static void callEntrypoints() {
        try (Reader in = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
            for (JsonElement name : entrypoints.getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
            for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the mod's entrypoints", e);
        }
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Runs one line ("quit" stops); what it prints (including chat and toasts) goes to System.out and is returned. */
    public String run(String line) {
        PrintStream original = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        Screen before = Minecraft.getInstance().screen;
        try {
            handle(line.trim());
        } catch (Exception e) {
            System.out.println("[error] " + e);
        } finally {
            Screen after = Minecraft.getInstance().screen;
            if (after != before) System.out.println("[screen] " + (after == null ? "closed" : after.getTitle().getString()));
            System.setOut(original);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        original.print(printed);
        return printed;
    }

    /** Stops the server, which saves, and closes the client's screen. */
    public void stop() {
        server.stopServer();
        Minecraft.getInstance().setScreen(null);
        System.out.println("[server] stopped and saved");
    }

    private void handle(String line) throws Exception {
        String[] a = line.split("\\s+");
        Minecraft mc = Minecraft.getInstance();
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        } else if (a[0].equals("console") && a.length > 1 && line.substring(7).trim().startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.substring(7).trim());
        } else if (line.equals("op") || line.equals("deop")) {
            if (line.equals("op")) server.getPlayerList().op(player.getGameProfile());
            else server.getPlayerList().deop(player.getGameProfile());
            System.out.println("[server] " + player.getScoreboardName() + " permission level " + player.getPermissionLevel());
        } else if (a[0].equals("join") && a.length == 2) {
            join(a[1]);
        } else if (a[0].equals("catch") && a.length >= 2) {
            catchPokemon(a);
        } else if (a[0].equals("evolve") && a.length == 2) {
            evolve(partySlot(a[1]));
        } else if (a[0].equals("shoulder") && a.length == 2) {
            Pokemon pokemon = partySlot(a[1]);
            if (!pokemon.getSpecies().getShoulderMountable()) {
                System.out.println("[cobblemon] " + pokemon.getSpecies().getName() + " cannot ride a shoulder");
                return;
            }
            System.out.println("[cobblemon] " + pokemon.getSpecies().getName() + " is on " + player.getScoreboardName() + "'s shoulder");
            CobblemonEvents.SHOULDER_MOUNT.emit(new ShoulderMountEvent(player, pokemon));
        } else if (a[0].equals("battle") && a.length >= 2) {
            int turns = a.length > 2 ? Integer.parseInt(a[2]) : 5;
            boolean fainted = flag(a, 3, "fainted");
            boolean item = flag(a, 4, "item");
            System.out.println("[cobblemon] " + player.getScoreboardName() + " beat trainer " + a[1] + " in " + turns
                    + " turns" + (fainted ? ", a Pokémon fainted" : "") + (item ? ", an item was used" : ""));
            BattleActor winner = new BattleActor(ActorType.PLAYER, player, null, fainted, item);
            BattleActor loser = new BattleActor(ActorType.NPC, null, a[1], false, false);
            CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(new PokemonBattle(turns), List.of(winner), List.of(loser)));
        } else if (a[0].equals("tick") && a.length == 2) {
            int n = Integer.parseInt(a[1]);
            for (int i = 0; i < n; i++) server.tickServer();
            System.out.println("[server] tick " + server.getTickCount());
        } else if ((a[0].equals("click") && a.length == 3 || a[0].equals("scroll") && a.length == 4
                || line.equals("key escape")) && mc.screen == null) {
            System.out.println("[host] no screen open");
        } else if (a[0].equals("click") && a.length == 3) {
            mc.screen.mouseClicked(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0);
        } else if (a[0].equals("scroll") && a.length == 4) {
            mc.screen.mouseScrolled(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]));
        } else if (line.equals("key escape")) {
            mc.screen.keyPressed(256, 0, 0);
        } else if (a[0].equals("render") && a.length <= 2) {
            render(a.length == 2 ? gameDir.resolve(a[1]) : gameDir.resolve("render.png"));
        } else if (line.equals("entities")) {
            for (ServerLevel level : server.getAllLevels()) {
                for (Entity e : level.getAllEntities()) {
                    if (!(e instanceof ArmorStand)) continue;
                    Component name = e.getCustomName();
                    System.out.printf(Locale.ROOT, "[entity] armor_stand %s %.2f %.2f %.2f %s%n", level.dimension().location(),
                            e.getX(), e.getY(), e.getZ(), name == null ? "" : name.getString());
                }
            }
        } else if (line.equals("inventory")) {
            for (ItemStack stack : player.getInventory().items) {
                if (!stack.isEmpty()) System.out.println("[inventory] " + stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
            }
            for (ItemStack stack : player.getDropped()) {
                System.out.println("[dropped] " + stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
            }
        } else if (line.equals("quit")) {
            stop();
        } else {
            System.out.println("[host] " + USAGE);
        }
    }

    /** The player joins (once per name) and becomes the one the client plays and the lines act for. */
    private void join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        player = server.getPlayerList().getPlayer(id);
        if (player == null) {
            player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
            player.setPos(0, 64, 0);
            server.getPlayerList().placeNewPlayer(player);
        }
        System.out.println("[server] " + name + " joined the game");
        ClientPlayNetworking.connect(player);
    }

    private void catchPokemon(String[] a) {
        Species species = a[1].contains(":") ? PokemonSpecies.getByIdentifier(ResourceLocation.parse(a[1])) : PokemonSpecies.getByName(a[1]);
        if (species == null) {
            System.out.println("[cobblemon] unknown species " + a[1]);
            return;
        }
        ResourceLocation ball = ResourceLocation.parse(a.length > 2 ? (a[2].contains(":") ? a[2] : "cobblemon:" + a[2]) : "cobblemon:poke_ball");
        int level = a.length > 3 ? Integer.parseInt(a[3]) : 5;
        boolean shiny = flag(a, 4, "shiny");
        Pokemon pokemon = new Pokemon(species, level, shiny, ball, player);
        PlayerPartyStore party = Cobblemon.storage.getParty(player);
        party.add(pokemon);
        Cobblemon.playerDataManager.getPokedexData(player.getUUID()).catchPokemon(species, shiny);
        System.out.println("[cobblemon] " + player.getScoreboardName() + " caught " + (shiny ? "shiny " : "") + species.getName()
                + " (level " + level + ", " + ball + ") in party slot " + (party.size() - 1));
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(pokemon, player));
    }

    private void evolve(Pokemon pokemon) {
        Species from = pokemon.getSpecies();
        if (from.getEvolutions().isEmpty()) {
            System.out.println("[cobblemon] " + from.getName() + " does not evolve");
            return;
        }
        Species to = PokemonSpecies.getByIdentifier(from.getEvolutions().iterator().next());
        pokemon.setSpecies(to);
        Cobblemon.playerDataManager.getPokedexData(player.getUUID()).catchPokemon(to, pokemon.getShiny());
        System.out.println("[cobblemon] " + from.getName() + " evolved into " + to.getName());
        CobblemonEvents.EVOLUTION_COMPLETE.emit(new EvolutionCompleteEvent(pokemon));
    }

    private Pokemon partySlot(String slot) {
        Pokemon pokemon = Cobblemon.storage.getParty(player).get(Integer.parseInt(slot));
        if (pokemon == null) throw new IllegalArgumentException("party slot " + slot + " is empty");
        return pokemon;
    }

    /** Draws the open screen, prints its texts with their positions and saves the PNG. */
    private void render(Path png) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen == null) {
            System.out.println("[render] no screen open");
            return;
        }
        List<GuiGraphics.DrawnText> texts = mc.renderScreen(png);
        System.out.println("[render] " + mc.screen.getTitle().getString() + " -> " + png);
        for (GuiGraphics.DrawnText t : texts) System.out.println("  " + t.x() + "," + t.y() + " " + t.text());
    }

    /** True when a[i] is the flag's word or "true". */
    private static boolean flag(String[] a, int i, String word) {
        return a.length > i && (a[i].equalsIgnoreCase(word) || a[i].equalsIgnoreCase("true"));
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run"),
                args.length > 1 ? args[1] : "Steve", args.length > 2 ? args[2] : "fr_fr");
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            if (echo) System.out.println("> " + line);
            host.run(line);
            if (line.trim().equals("quit")) return;
        }
        host.stop();
    }
}
