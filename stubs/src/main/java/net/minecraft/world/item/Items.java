/*
 * Stand-in for Minecraft 1.21.1's Items: the vanilla items the project needs (air only).
 */
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("air"), new Item(new Item.Properties()));

    private Items() {
    }

    /** Loads this class, so its items are registered. */
    public static void bootStrap() {
    }
}
