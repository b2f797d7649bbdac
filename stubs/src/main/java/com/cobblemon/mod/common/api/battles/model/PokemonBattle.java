/*
 * Stand-in for Cobblemon's PokemonBattle: only the number of turns the battle lasted.
 */
package com.cobblemon.mod.common.api.battles.model;

public class PokemonBattle {
    private final int turn;

    public PokemonBattle(int turn) {
        this.turn = turn;
    }

    public int getTurn() {
        return turn;
    }
}
