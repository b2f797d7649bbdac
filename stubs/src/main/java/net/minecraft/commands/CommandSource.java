/*
 * Stand-in for Minecraft 1.21.1's CommandSource: who receives a command's feedback (the server
 * console or a player).
 */
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
