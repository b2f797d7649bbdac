/*
 * Stand-in for Cobblemon's CaughtCount (a Kotlin object, hence INSTANCE): the number of species a
 * player's Pokédex has caught.
 */
package com.cobblemon.mod.common.api.pokedex;

public final class CaughtCount {
    public static final CaughtCount INSTANCE = new CaughtCount();

    private CaughtCount() {}

    public Integer calculate(PokedexManager manager) {
        int caught = 0;
        for (SpeciesDexRecord record : manager.getSpeciesRecords().values()) {
            if (record.isCaught()) caught++;
        }
        return caught;
    }
}
