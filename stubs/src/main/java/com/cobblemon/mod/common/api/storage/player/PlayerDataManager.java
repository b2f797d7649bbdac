/*
 * Stand-in for Cobblemon's PlayerDataManager: gives each player's Pokédex, read from
 * <Cobblemon.worldDir>/pokedex/<uuid>.nbt the first time and cached by file, so another world
 * folder reads its own files.
 */
package com.cobblemon.mod.common.api.storage.player;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerDataManager {
    private final Map<Path, PokedexManager> pokedexes = new HashMap<>();

    public PokedexManager getPokedexData(UUID uuid) {
        Path file = Cobblemon.worldDir.resolve("pokedex").resolve(uuid + ".nbt");
        return pokedexes.computeIfAbsent(file, PokedexManager::new);
    }

    /** The real one serves several kinds of data; POKEDEX is the only kind here. */
    public PokedexManager getGenericData(UUID uuid, PlayerInstancedDataStoreType type) {
        return getPokedexData(uuid);
    }
}
