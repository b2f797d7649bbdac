/*
 * Runs once at mod load so config/leaderboards.json exists from the first start: loading through
 * LeaderboardsConfig writes the defaults file when it is missing and leaves an existing one as it is.
 */
package torterix.mc.leaderboards.config;

public final class ConfigBootstrap {

    private ConfigBootstrap() {}

    public static void init() {
        LeaderboardsConfig.loadOrCreate();
    }
}
