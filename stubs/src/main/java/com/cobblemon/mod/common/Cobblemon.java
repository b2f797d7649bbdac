/*
 * Stand-in for Cobblemon's main object: the player data and party stores (public static fields,
 * which the quests also reach by reflection), the world folder the Pokédex files live in (set by
 * the host) and init(), which registers Cobblemon's items.
 */
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.api.storage.player.PlayerDataManager;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Cobblemon {
    private Cobblemon() {}

    /** The world folder (<game dir>/world); the host sets it before any Pokédex is read. */
    public static Path worldDir;
    public static PlayerDataManager playerDataManager = new PlayerDataManager();
    public static PokemonStoreManager storage = new PokemonStoreManager();

    public static void init() {
        for (String id : List.of("poke_ball", "great_ball", "ultra_ball", "quick_ball", "quick_poke_ball",
                "dusk_ball", "premier_ball", "huge_poke_bag")) {
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", id), new Item(new Item.Properties()));
        }
    }
}
