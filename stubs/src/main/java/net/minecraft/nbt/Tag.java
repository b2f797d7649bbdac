/*
 * Stand-in for Minecraft 1.21.1's NBT Tag: one value of saved data, with the game's type ids.
 */
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    byte getId();

    String getAsString();
}
