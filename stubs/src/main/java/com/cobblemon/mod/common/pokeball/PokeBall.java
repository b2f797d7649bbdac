/*
 * Stand-in for Cobblemon's PokeBall: the ball a Pokémon was caught in, known by its item id
 * (e.g. cobblemon:ultra_ball).
 */
package com.cobblemon.mod.common.pokeball;

import net.minecraft.resources.ResourceLocation;

public class PokeBall {
    private final ResourceLocation name;

    public PokeBall(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }
}
