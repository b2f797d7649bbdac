/*
 * Stand-in for Cobblemon's DexEntries (a Kotlin object, hence INSTANCE): one Pokédex entry with one
 * form per known species, keyed by species id.
 */
package com.cobblemon.mod.common.api.pokedex.entry;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class DexEntries {
    public static final DexEntries INSTANCE = new DexEntries();

    private final Map<ResourceLocation, PokedexEntry> entries = new LinkedHashMap<>();

    private DexEntries() {
        for (Species s : PokemonSpecies.getSpecies()) {
            entries.put(s.getResourceIdentifier(), new PokedexEntry(s.getResourceIdentifier(), List.of(new PokedexForm())));
        }
    }

    public Map<ResourceLocation, PokedexEntry> getEntries() {
        return entries;
    }
}
