/*
 * Stand-in for Cobblemon's PlayerPartyStore: a player's party, kept in memory in the order the
 * Pokémon were added (slot 0 first). Unlike the real one it has no six-slot limit and no PC.
 */
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerPartyStore implements Iterable<Pokemon> {
    private final List<Pokemon> slots = new ArrayList<>();

    public boolean add(Pokemon pokemon) {
        return slots.add(pokemon);
    }

    /** The Pokémon in that slot, or null when the slot is empty. */
    public Pokemon get(int slot) {
        return slot >= 0 && slot < slots.size() ? slots.get(slot) : null;
    }

    public int size() {
        return slots.size();
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return slots.iterator();
    }
}
