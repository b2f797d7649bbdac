/*
 * Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf: the buffer play packets are written to
 * (the game adds registry access, not needed here).
 */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
