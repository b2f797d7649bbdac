/*
 * Stand-in for Cobblemon's PokedexManager: one player's Pokédex, a record per species id, stored in
 * <world>/pokedex/<uuid>.nbt. Unlike the real NBT file, the content is JSON:
 * {"cobblemon:pikachu": {"caught": true, "shinyStates": ["normal"]}}. It is written on every change.
 */
package com.cobblemon.mod.common.api.pokedex;

import com.cobblemon.mod.common.api.pokedex.entry.PokedexEntry;
import com.cobblemon.mod.common.api.pokedex.entry.PokedexForm;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class PokedexManager {
    private final Path file;
    private final Map<ResourceLocation, SpeciesDexRecord> speciesRecords = new LinkedHashMap<>();

    /** Reads the file when it exists; a missing file gives an empty Pokédex. */
    public PokedexManager(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                JsonObject o = e.getValue().getAsJsonObject();
                SpeciesDexRecord record = new SpeciesDexRecord();
                record.caught = o.get("caught").getAsBoolean();
                for (JsonElement s : o.getAsJsonArray("shinyStates")) record.seenShinyStates.add(s.getAsString());
                speciesRecords.put(ResourceLocation.parse(e.getKey()), record);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public Map<ResourceLocation, SpeciesDexRecord> getSpeciesRecords() {
        return speciesRecords;
    }

    /** "shiny" and/or "normal" as seen for the entry's species; each species has a single form. */
    public Set<String> getSeenShinyStates(PokedexEntry entry, PokedexForm form) {
        SpeciesDexRecord record = speciesRecords.get(entry.getSpeciesId());
        return record == null ? Set.of() : record.seenShinyStates;
    }

    /** Marks the species caught and seen in that shiny state, then saves. */
    public void catchPokemon(Species species, boolean shiny) {
        SpeciesDexRecord record = speciesRecords.computeIfAbsent(species.getResourceIdentifier(), id -> new SpeciesDexRecord());
        record.caught = true;
        record.seenShinyStates.add(shiny ? "shiny" : "normal");
        save();
    }

    private void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<ResourceLocation, SpeciesDexRecord> e : speciesRecords.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("caught", e.getValue().caught);
            JsonArray states = new JsonArray();
            for (String s : e.getValue().seenShinyStates) states.add(s);
            o.add("shinyStates", states);
            root.add(e.getKey().toString(), o);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
