/*
 * Stand-in for Minecraft 1.21.1's ByteTag: a byte value in saved data (booleans are kept as 0 or 1).
 */
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public long getAsLong() {
        return data;
    }
}
