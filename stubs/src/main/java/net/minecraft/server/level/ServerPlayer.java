/*
 * Stand-in for Minecraft 1.21.1's ServerPlayer: a connected player on the server. Its permission
 * level is 4 while it is an operator, else 0; chat it receives is printed as
 * "[chat -> Name] text"; dropped stacks are kept in a list for the example host to show.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    private final List<ItemStack> dropped = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public int getPermissionLevel() {
        return server.getPlayerList().isOp(getGameProfile()) ? 4 : 0;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, server, getPermissionLevel());
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println("[chat -> " + getScoreboardName() + "] " + message.getString());
    }

    /** Throws the stack out of the inventory onto the ground (here: into getDropped()). */
    public void drop(ItemStack stack, boolean throwRandomly) {
        if (!stack.isEmpty()) dropped.add(stack);
    }

    public List<ItemStack> getDropped() {
        return dropped;
    }
}
