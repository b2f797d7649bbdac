/*
 * Stand-in for Minecraft 1.21.1's NumericTag: a number tag readable as any integer width, so
 * CompoundTag.getLong reads an int tag and the other way round, as in the game.
 */
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract long getAsLong();

    public int getAsInt() {
        return (int) getAsLong();
    }

    public byte getAsByte() {
        return (byte) getAsLong();
    }

    @Override
    public String getAsString() {
        return Long.toString(getAsLong());
    }
}
