/*
 * Stand-in for Radical Cobblemon Trainers' SeriesManager: the trainer series, a fixed definition of
 * two series here (the first one is every player's current series).
 */
package com.gitlab.srcmc.rctmod.api.service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeriesManager {
    private final Map<String, List<String>> series = new LinkedHashMap<>();

    public SeriesManager() {
        series.put("kanto", List.of("youngster_joey", "lass_janice", "bugcatcher_rick", "leader_brock"));
        series.put("johto", List.of("youngster_ben", "picnicker_liz", "leader_falkner"));
    }

    /** The series' graph, or null for an unknown series. */
    public SeriesGraph getGraph(String seriesId) {
        List<String> trainers = series.get(seriesId);
        return trainers == null ? null : new SeriesGraph(trainers);
    }

    public String getFirstSeries() {
        return series.keySet().iterator().next();
    }

    public boolean isSeriesTrainer(String trainerId) {
        for (List<String> trainers : series.values()) {
            if (trainers.contains(trainerId)) return true;
        }
        return false;
    }
}
