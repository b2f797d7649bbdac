/*
 * Stand-in for Fabric API's ClientPlayNetworking: the client's receivers by payload type, and
 * send(payload), which goes through the C2S codec to the server's receiver as the connected
 * player. connect(player) (not in Fabric) is how the example host joins the client to the
 * server as that player; it fires ClientPlayConnectionEvents.JOIN.
 */
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /** False when the type already has a receiver. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return LocalConnection.CLIENT_RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = LocalConnection.clientPlayer;
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        CustomPacketPayload received = LocalConnection.transfer(PayloadTypeRegistry.playC2S(), payload, "C2S");
        ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload> handler =
                (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) LocalConnection.SERVER_RECEIVERS.get(received.type().id());
        if (handler != null) {
            handler.receive(received, () -> player);
        }
    }

    /** Not in Fabric: the client is now playing on the server as this player. */
    public static void connect(ServerPlayer player) {
        LocalConnection.clientPlayer = player;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new ClientPacketListener(), (payload, callback) -> send(payload), Minecraft.getInstance());
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();
    }
}
