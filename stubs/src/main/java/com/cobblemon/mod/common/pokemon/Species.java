/*
 * Stand-in for Cobblemon's Species: one species read from cobblemon/species.json by PokemonSpecies.
 * Its only zero-argument methods with "name" in their name are getName and getTranslatedName, which
 * the quests' shoulder checklist looks up by reflection.
 */
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Species {
    private final String name;
    private final int nationalPokedexNumber;
    private final List<ElementalType> types;
    private final Set<String> labels;
    // Ids of the species this one evolves into; empty for a final stage.
    private final Set<ResourceLocation> evolutions;
    private final boolean shoulderMountable;

    public Species(String name, int nationalPokedexNumber, List<ElementalType> types, Set<String> labels,
                   Set<ResourceLocation> evolutions, boolean shoulderMountable) {
        this.name = name;
        this.nationalPokedexNumber = nationalPokedexNumber;
        this.types = types;
        this.labels = labels;
        this.evolutions = evolutions;
        this.shoulderMountable = shoulderMountable;
    }

    public String getName() {
        return name;
    }

    public Component getTranslatedName() {
        return Component.literal(name);
    }

    public int getNationalPokedexNumber() {
        return nationalPokedexNumber;
    }

    public ResourceLocation getResourceIdentifier() {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", name.toLowerCase(Locale.ROOT));
    }

    public List<ElementalType> getTypes() {
        return types;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public Set<ResourceLocation> getEvolutions() {
        return evolutions;
    }

    public boolean getShoulderMountable() {
        return shoulderMountable;
    }
}
