/*
 * Stand-in for Fabric API's ServerPlayNetworking: the server's receivers by payload type, and
 * send(player, payload), which goes through the S2C codec to the client's receiver when that
 * player is the connected client (see LocalConnection).
 */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** False when the type already has a receiver. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return LocalConnection.SERVER_RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = LocalConnection.transfer(PayloadTypeRegistry.playS2C(), payload, "S2C");
        if (player != LocalConnection.clientPlayer) return;
        ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload> handler =
                (ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) LocalConnection.CLIENT_RECEIVERS.get(received.type().id());
        if (handler != null) {
            handler.receive(received, Minecraft::getInstance);
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();

        default MinecraftServer server() {
            return player().server;
        }
    }
}
