/*
 * Persists hologram settings as pretty-printed JSON in the Fabric config directory. loadOrCreate
 * writes a defaults file on first run and otherwise parses the existing one, falling back to
 * in-memory defaults on any read or syntax error. save overwrites the whole file.
 */
package torterix.mc.leaderboards.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class LeaderboardsConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "leaderboards.json";

    private LeaderboardsConfig() {}

    public static Data loadOrCreate() {
        Path dir = FabricLoader.getInstance().getConfigDir();
        Path file = dir.resolve(FILE_NAME);

        // A missing file is the only case that writes to disk; a corrupt file is left untouched
        // and defaults are returned instead.
        if (!Files.exists(file)) {
            Data created = Data.defaults();
            save(created);
            return created;
        }

        try (Reader r = Files.newBufferedReader(file)) {
            Data read = GSON.fromJson(r, Data.class);
            // Gson yields null for an empty file, hence the fallback.
            return read == null ? Data.defaults() : read;
        } catch (IOException | JsonSyntaxException e) {
            return Data.defaults();
        }
    }

    public static void save(Data data) {
        Path dir = FabricLoader.getInstance().getConfigDir();
        Path file = dir.resolve(FILE_NAME);
        // Directory creation and the write both swallow IOException, so a failed save gives the
        // caller no signal.
        try { Files.createDirectories(dir); } catch (IOException ignored) { }
        try (Writer w = Files.newBufferedWriter(file)) {
            GSON.toJson(data, w);
        } catch (IOException ignored) { }
    }

    // --- Data model ---
    public static final class Data {
        public Holograms holograms = new Holograms();

        public static Data defaults() { return new Data(); }
    }

    public static final class Holograms {
        /**
         * Stored as a plain identifier string, not a registry key; the default names the
         * overworld.
         */
        public String dimension   = "minecraft:overworld";
        /**
         * Each board's own dimension, set when it is placed; null, as in files written before these
         * fields, means the dimension above.
         */
        public String pokedexDimension = null;
        public String shinyDimension = null;
        public boolean enabledPokedex = false;
        public boolean enabledShiny = false;

        /**
         * The two default anchors differ only in x, 0 versus 2.
         */
        public Position pokedexPos = new Position(0.0, 64.0, 0.0);
        public Position shinyPos   = new Position(2.0, 64.0, 0.0);

        public double lineSpacing  = 0.25;
        public int radiusCleanup = 16;

    }

    public record Position(double x, double y, double z) {}
}
