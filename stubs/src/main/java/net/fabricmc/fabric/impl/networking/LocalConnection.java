/*
 * Stand-in for Fabric API's networking implementation: the one client and the server run in the
 * same process, so "sending" a payload encodes it with the codec registered for its type and
 * direction into a netty buffer, decodes a new payload from those bytes (all of them must be
 * read, as the game checks) and hands it to the receiver of that type on the other side.
 * An unregistered type is refused with IllegalArgumentException.
 */
package net.fabricmc.fabric.impl.networking;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class LocalConnection {
    public static final Map<ResourceLocation, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new HashMap<>();
    public static final Map<ResourceLocation, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new HashMap<>();
    /** The server-side player of the connected client, null before connect. */
    public static ServerPlayer clientPlayer;

    private LocalConnection() {
    }

    @SuppressWarnings("unchecked")
    public static CustomPacketPayload transfer(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, CustomPacketPayload payload, String direction) {
        ResourceLocation id = payload.type().id();
        CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, ?> entry = registry.get(id);
        if (entry == null) throw new IllegalArgumentException("Payload type " + id + " is not registered for " + direction);
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) (StreamCodec<?, ?>) entry.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        CustomPacketPayload decoded = codec.decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
        }
        return decoded;
    }
}
