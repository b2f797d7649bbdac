/*
 * Stand-in for Minecraft 1.21.1's DataFixTypes: the kind of saved file, for upgrading old data
 * (nothing is upgraded here).
 */
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL,
    PLAYER,
    SAVED_DATA_COMMAND_STORAGE
}
