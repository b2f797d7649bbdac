/*
 * Stand-in for Minecraft 1.21.1's Registry: id to value and back; register adds a value under an id.
 */
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((DefaultedMappedRegistry<V>) registry).put(id, value);
        return value;
    }
}
