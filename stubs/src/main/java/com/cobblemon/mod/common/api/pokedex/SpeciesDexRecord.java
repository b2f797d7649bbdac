/*
 * Stand-in for Cobblemon's SpeciesDexRecord: what one player's Pokédex knows of one species, i.e.
 * whether it was caught and in which shiny states ("normal", "shiny") it was seen.
 */
package com.cobblemon.mod.common.api.pokedex;

import java.util.HashSet;
import java.util.Set;

public class SpeciesDexRecord {
    boolean caught;
    final Set<String> seenShinyStates = new HashSet<>();

    public boolean isCaught() {
        return caught;
    }

    public Set<String> getSeenShinyStates() {
        return seenShinyStates;
    }
}
