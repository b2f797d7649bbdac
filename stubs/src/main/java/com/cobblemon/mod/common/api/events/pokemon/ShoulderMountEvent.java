/*
 * Stand-in for Cobblemon's ShoulderMountEvent: a player put a party Pokémon on their shoulder.
 */
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;

public class ShoulderMountEvent {
    private final ServerPlayer player;
    private final Pokemon pokemon;

    public ShoulderMountEvent(ServerPlayer player, Pokemon pokemon) {
        this.player = player;
        this.pokemon = pokemon;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
