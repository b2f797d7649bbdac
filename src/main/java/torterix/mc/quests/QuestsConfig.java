/*
 * The numbers the built-in quest categories use, read from config/quests/config.json (written
 * with the defaults below when missing; a broken file gives the defaults). get caches the result
 * until clearCache. A key left out of the file keeps its default.
 */
package torterix.mc.quests;

import java.util.List;

public final class QuestsConfig {
    private static QuestsConfig cached;

    public int[] pokedexThresholds = {5, 10, 25, 50, 100, 150, 200, 300, 400, 450, 600};
    public int[] shoulderThresholds = {1, 3, 5, 10};
    public int[] rctVictoryThresholds = {1, 5, 10, 25, 50};
    /** Counts of fully completed types. */
    public int[] typeMilestones = {1, 3, 6, 9, 12, 18};
    /** Counts of the 11 playtime steps reached. */
    public int[] playtimeMilestones = {1, 3, 5, 8, 11};
    public List<String> pokeBallIds = List.of("cobblemon:poke_ball", "cobblemon:great_ball", "cobblemon:ultra_ball",
            "cobblemon:quick_ball", "cobblemon:dusk_ball", "cobblemon:premier_ball");
    /** Bracket b covers levels 10b-9 to 10b. */
    public int[] hoplaBrackets = {1, 2, 3, 4, 5};
    /** A won trainer battle of at most this many turns counts as a fast victory. */
    public int fastVictoryTurns = 10;

    public static QuestsConfig get() {
        if (cached == null) cached = QuestsFiles.loadOrCreate("config.json", QuestsConfig.class, new QuestsConfig());
        return cached;
    }

    public static void clearCache() {
        cached = null;
    }
}
