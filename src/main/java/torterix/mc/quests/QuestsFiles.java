/*
 * File helpers shared by the quests config classes. Every file lives under config/quests in the
 * Fabric config directory. read parses a JSON file with Gson and gives null when the file is
 * missing or broken; loadOrCreate writes the defaults when the file is missing; write creates the
 * parent folders and swallows IOException, like LeaderboardsConfig.save.
 */
package torterix.mc.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

final class QuestsFiles {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private QuestsFiles() {}

    static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("quests");
    }

    static <T> T read(Path file, Type type) {
        if (!Files.exists(file)) return null;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, type);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    /**
     * A missing file is the only case that writes; a broken one is left untouched and the
     * defaults are returned instead.
     */
    static <T> T loadOrCreate(String name, Class<T> type, T defaults) {
        Path file = dir().resolve(name);
        if (!Files.exists(file)) {
            write(file, GSON.toJson(defaults));
            return defaults;
        }
        T read = read(file, type);
        return read == null ? defaults : read;
    }

    static void writeIfMissing(Path file, String text) {
        if (!Files.exists(file)) write(file, text);
    }

    static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }
}
