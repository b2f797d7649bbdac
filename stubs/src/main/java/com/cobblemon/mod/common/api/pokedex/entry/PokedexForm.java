/*
 * Stand-in for Cobblemon's PokedexForm: a form of a Pokédex entry. Each entry here has a single
 * form and nothing reads its details.
 */
package com.cobblemon.mod.common.api.pokedex.entry;

public class PokedexForm {
}
