/*
 * Stand-in for Minecraft 1.21.1's PacketSendListener: told when a packet was sent (nothing calls
 * it back here; callers may pass null).
 */
package net.minecraft.network;

public interface PacketSendListener {
}
