/*
 * Stand-in for Fabric Loader's FabricLoader: the game folder (set by the example host, "run" by
 * default) and its config folder <game dir>/config.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run").toAbsolutePath().normalize();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Not in Fabric: the example host chooses the game folder here. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
