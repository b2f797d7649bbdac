/*
 * Stand-in for Radical Cobblemon Trainers' series graph: the trainers of one series (here a plain
 * list of trainer ids). Reached by reflection from the quests, so its methods are public.
 */
package com.gitlab.srcmc.rctmod.api.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SeriesGraph {
    private final List<String> trainerIds;

    public SeriesGraph(List<String> trainerIds) {
        this.trainerIds = trainerIds;
    }

    public int size() {
        return trainerIds.size();
    }

    /** The graph of this series' trainers whose ids are not in the given set. */
    public SeriesGraph getRemaining(Set<String> defeatedTrainerIds) {
        List<String> remaining = new ArrayList<>(trainerIds);
        remaining.removeAll(defeatedTrainerIds);
        return new SeriesGraph(remaining);
    }
}
