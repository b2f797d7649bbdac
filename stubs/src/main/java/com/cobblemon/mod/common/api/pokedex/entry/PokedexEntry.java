/*
 * Stand-in for Cobblemon's PokedexEntry: the Pokédex entry of one species, with its forms.
 */
package com.cobblemon.mod.common.api.pokedex.entry;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class PokedexEntry {
    private final ResourceLocation speciesId;
    private final List<PokedexForm> forms;

    public PokedexEntry(ResourceLocation speciesId, List<PokedexForm> forms) {
        this.speciesId = speciesId;
        this.forms = forms;
    }

    public ResourceLocation getSpeciesId() {
        return speciesId;
    }

    public List<PokedexForm> getForms() {
        return forms;
    }
}
