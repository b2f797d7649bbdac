/*
 * Stand-in for Cobblemon's CaughtPercent (a Kotlin object, hence INSTANCE): caught species out of
 * all Pokédex entries, times 100.
 */
package com.cobblemon.mod.common.api.pokedex;

import com.cobblemon.mod.common.api.pokedex.entry.DexEntries;

public final class CaughtPercent {
    public static final CaughtPercent INSTANCE = new CaughtPercent();

    private CaughtPercent() {}

    public Float calculate(PokedexManager manager) {
        return CaughtCount.INSTANCE.calculate(manager) * 100f / DexEntries.INSTANCE.getEntries().size();
    }
}
