/*
 * Stand-in for Minecraft 1.21.1's MinecraftServer: the world folder with its three levels
 * (overworld, Nether, End), the player list, the profile cache and the commands. Tasks given to
 * execute run at once; the console prints its command feedback as "[console] text". tickServer
 * fires Fabric's end-of-tick event, saveAll writes the levels' dirty saved data, stopServer fires
 * Fabric's stopping event then saves.
 */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements CommandSource {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache;
    private final Commands commands = new Commands();
    private int tickCount;

    /** A server on the world in worldDir (e.g. <game dir>/world); the profile cache sits beside it. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.profileCache = new GameProfileCache(this.worldDir.getParent().resolve("usercache.json"));
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public Commands getCommands() {
        return commands;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, this, 4);
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println("[console] " + message.getString());
    }

    public void tickServer() {
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public int getTickCount() {
        return tickCount;
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        saveAll();
    }
}
