/*
 * Stand-in for Radical Cobblemon Trainers' TrainerManager: only the way to the series manager.
 */
package com.gitlab.srcmc.rctmod.api.service;

public class TrainerManager {
    private final SeriesManager seriesManager = new SeriesManager();

    public SeriesManager getSeriesManager() {
        return seriesManager;
    }
}
