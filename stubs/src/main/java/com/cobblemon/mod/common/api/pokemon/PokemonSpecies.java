/*
 * Stand-in for Cobblemon's PokemonSpecies registry: the species of cobblemon/species.json (on the
 * classpath), loaded once and kept in national dex order.
 */
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class PokemonSpecies {
    /**
     * Filled once, when the class is first used, from a single classpath file; Cobblemon itself
     * loads species from data packs and loads them again on each data reload.
     */
    private static final Map<ResourceLocation, Species> BY_ID = load();

    private PokemonSpecies() {}

    private static Map<ResourceLocation, Species> load() {
        List<Species> all = new ArrayList<>();
        try (Reader in = new InputStreamReader(
                PokemonSpecies.class.getResourceAsStream("/cobblemon/species.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                List<ElementalType> types = new ArrayList<>();
                for (JsonElement t : o.getAsJsonArray("types")) types.add(ElementalType.of(t.getAsString()));
                Set<String> labels = new LinkedHashSet<>();
                for (JsonElement l : o.getAsJsonArray("labels")) labels.add(l.getAsString());
                Set<ResourceLocation> evolutions = new LinkedHashSet<>();
                for (JsonElement v : o.getAsJsonArray("evolutions")) {
                    evolutions.add(ResourceLocation.fromNamespaceAndPath("cobblemon", v.getAsString()));
                }
                all.add(new Species(o.get("name").getAsString(), o.get("dex").getAsInt(), types, labels,
                        evolutions, o.get("shoulderMountable").getAsBoolean()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        all.sort(Comparator.comparingInt(Species::getNationalPokedexNumber));
        Map<ResourceLocation, Species> byId = new LinkedHashMap<>();
        for (Species s : all) byId.put(s.getResourceIdentifier(), s);
        return byId;
    }

    public static Species getByIdentifier(ResourceLocation id) {
        return BY_ID.get(id);
    }

    public static Collection<Species> getSpecies() {
        return BY_ID.values();
    }

    /** Case-insensitive lookup by name ("pikachu"); null when unknown. */
    public static Species getByName(String name) {
        for (Species s : BY_ID.values()) {
            if (s.getName().equalsIgnoreCase(name)) return s;
        }
        return null;
    }
}
