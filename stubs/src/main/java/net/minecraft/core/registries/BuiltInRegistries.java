/*
 * Stand-in for Minecraft 1.21.1's BuiltInRegistries: the item registry, defaulting to minecraft:air.
 */
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedMappedRegistry<>(ResourceLocation.withDefaultNamespace("air"));

    static {
        // The game's bootstrap registers the vanilla items before anything looks one up.
        Items.bootStrap();
    }

    private BuiltInRegistries() {
    }
}
