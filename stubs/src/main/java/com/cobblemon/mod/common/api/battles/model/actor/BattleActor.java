/*
 * Stand-in for Cobblemon's BattleActor: one side of a battle. A player side has its ServerPlayer and
 * says whether one of its Pokémon fainted and whether it used an item; an NPC trainer side has the
 * trainer id of the trainer mod.
 */
package com.cobblemon.mod.common.api.battles.model.actor;

import net.minecraft.server.level.ServerPlayer;

public class BattleActor {
    private final ActorType type;
    private final ServerPlayer player;
    private final String trainerId;
    private final boolean hadFaintedPokemon;
    private final boolean usedItem;

    public BattleActor(ActorType type, ServerPlayer player, String trainerId, boolean hadFaintedPokemon, boolean usedItem) {
        this.type = type;
        this.player = player;
        this.trainerId = trainerId;
        this.hadFaintedPokemon = hadFaintedPokemon;
        this.usedItem = usedItem;
    }

    public ActorType getType() {
        return type;
    }

    /** The player of a PLAYER side, else null. */
    public ServerPlayer getPlayer() {
        return player;
    }

    /** The trainer id of an NPC side, else null. */
    public String getTrainerId() {
        return trainerId;
    }

    public boolean hadFaintedPokemon() {
        return hadFaintedPokemon;
    }

    public boolean usedItem() {
        return usedItem;
    }
}
