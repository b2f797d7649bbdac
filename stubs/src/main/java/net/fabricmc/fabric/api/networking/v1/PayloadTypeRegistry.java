/*
 * Stand-in for Fabric API's PayloadTypeRegistry: for each direction (server to client, client to
 * server), the codec of each payload type. A type can be registered once per direction.
 */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_S2C = new PayloadTypeRegistry<>();

    private final Map<ResourceLocation, CustomPacketPayload.TypeAndCodec<? super B, ?>> types = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C() {
        return PLAY_S2C;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(CustomPacketPayload.Type<T> id, StreamCodec<? super B, T> codec) {
        if (types.containsKey(id.id())) throw new IllegalArgumentException("Packet type " + id + " is already registered!");
        CustomPacketPayload.TypeAndCodec<? super B, T> entry = new CustomPacketPayload.TypeAndCodec<>(id, (StreamCodec<B, T>) codec);
        types.put(id.id(), entry);
        return entry;
    }

    /** Not in the API (Fabric keeps it in its implementation): the registered type, or null. */
    public CustomPacketPayload.TypeAndCodec<? super B, ?> get(ResourceLocation id) {
        return types.get(id);
    }
}
