/*
 * Stand-in for Cobblemon's Pokemon: one caught Pokémon with its own UUID, species (changed by an
 * evolution), level, shiny flag, ball and owner.
 */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private Species species;
    private final int level;
    private final boolean shiny;
    private final PokeBall caughtBall;
    /**
     * Fixed when the Pokémon is constructed; Cobblemon works the owner out from the store the
     * Pokémon sits in.
     */
    private final ServerPlayer ownerPlayer;

    public Pokemon(Species species, int level, boolean shiny, ResourceLocation caughtBall, ServerPlayer owner) {
        this.species = species;
        this.level = level;
        this.shiny = shiny;
        this.caughtBall = new PokeBall(caughtBall);
        this.ownerPlayer = owner;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public void setSpecies(Species species) {
        this.species = species;
    }

    public int getLevel() {
        return level;
    }

    public boolean getShiny() {
        return shiny;
    }

    public PokeBall getCaughtBall() {
        return caughtBall;
    }

    public ServerPlayer getOwnerPlayer() {
        return ownerPlayer;
    }
}
