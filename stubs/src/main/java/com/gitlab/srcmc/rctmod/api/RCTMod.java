/*
 * Stand-in for Radical Cobblemon Trainers' RCTMod: the mod instance. Setting it up (the first
 * getInstance(), which the host calls at start) subscribes to Cobblemon's battle victories: a player
 * who beats an NPC trainer of one of the series has that defeat recorded in their PlayerState.
 */
package com.gitlab.srcmc.rctmod.api;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.gitlab.srcmc.rctmod.api.data.sync.PlayerState;
import com.gitlab.srcmc.rctmod.api.service.TrainerManager;

public class RCTMod {
    private static final RCTMod INSTANCE = new RCTMod();

    private final TrainerManager trainerManager = new TrainerManager();

    private RCTMod() {
        CobblemonEvents.BATTLE_VICTORY.subscribe(event -> {
            for (BattleActor loser : event.getLosers()) {
                if (loser.getType() != ActorType.NPC) continue;
                if (!trainerManager.getSeriesManager().isSeriesTrainer(loser.getTrainerId())) continue;
                for (BattleActor winner : event.getWinners()) {
                    if (winner.getPlayer() != null) PlayerState.get(winner.getPlayer()).addDefeat(loser.getTrainerId());
                }
            }
        });
    }

    public static RCTMod getInstance() {
        return INSTANCE;
    }

    public TrainerManager getTrainerManager() {
        return trainerManager;
    }
}
