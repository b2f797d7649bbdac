/*
 * Stand-in for Minecraft 1.21.1's PlayerList: the online players and the operators (level 4).
 */
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Operators are kept only in memory in this stub, whereas the game keeps them in ops.json
     * across restarts.
     */
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** The player joins: listed, put into its level and remembered in the profile cache. */
    public void placeNewPlayer(ServerPlayer player) {
        players.removeIf(p -> p.getUUID().equals(player.getUUID()));
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        server.getProfileCache().add(player.getGameProfile());
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public void deop(GameProfile profile) {
        ops.remove(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }
}
