/*
 * Stand-in for Minecraft 1.21.1's ClientPacketListener (the client's connection to a server); only
 * passed along by the client join event.
 */
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
