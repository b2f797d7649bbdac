/*
 * Stand-in for Radical Cobblemon Trainers' PlayerState: one player's trainer progress, kept in
 * memory: the current series (the first series), the defeated trainer ids and the defeat count per
 * trainer. Reached by reflection from the quests, so its methods are public.
 */
package com.gitlab.srcmc.rctmod.api.data.sync;

import com.gitlab.srcmc.rctmod.api.RCTMod;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class PlayerState {
    private static final Map<UUID, PlayerState> STATES = new HashMap<>();

    private final String currentSeries = RCTMod.getInstance().getTrainerManager().getSeriesManager().getFirstSeries();
    private final Map<String, Integer> defeatCounts = new HashMap<>();

    public static PlayerState get(Player player) {
        return STATES.computeIfAbsent(player.getUUID(), u -> new PlayerState());
    }

    public String getCurrentSeries() {
        return currentSeries;
    }

    public Set<String> getDefeatedTrainerIds() {
        return defeatCounts.keySet();
    }

    public int getTrainerDefeatCount(String trainerId) {
        return defeatCounts.getOrDefault(trainerId, 0);
    }

    /** Total defeats over all trainers. */
    public int getTrainerDefeatCount() {
        int total = 0;
        for (int n : defeatCounts.values()) total += n;
        return total;
    }

    public void addDefeat(String trainerId) {
        defeatCounts.merge(trainerId, 1, Integer::sum);
    }
}
