/*
 * Stand-in for Minecraft 1.21.1's CommandBuildContext: registry access handed to command
 * registration (nothing in it here).
 */
package net.minecraft.commands;

public interface CommandBuildContext {
}
