/*
 * Stand-in for Minecraft 1.21.1's IntTag: a int value in saved data.
 */
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public long getAsLong() {
        return data;
    }
}
