/*
 * Translates quest text keys into strings for a language code, loading each language's table on
 * first use and keeping it in a shared cache. A table is the bundled JSON under the quests assets
 * merged with an optional same-named JSON file in the config folder, whose entries win. Lookups
 * fall back from the requested language to en_us and then to the key itself, and arguments are
 * substituted with MessageFormat. clearCache drops every table so that edited override files are
 * read again on the next lookup.
 */
package torterix.mc.quests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

public final class QuestsI18n {

    private static final Gson GSON = new Gson();
    /**
     * Keyed by normalized language code, with one table per code, including empty tables for
     * languages with no files, so a missing language is not searched again until clearCache runs.
     */
    private static final Map<String, Map<String, String>> CACHE = new ConcurrentHashMap<>();

    private QuestsI18n() {}

    /**
     * Example: tr("de_de", "x.done", "Mine") looks in de_de, then en_us, then falls back to
     * "x.done"; a found value "{0} finished" yields "Mine finished".
     */
    public static String tr(String languageCode, String key, Object... args) {
        if (key == null || key.isBlank()) return "";
        String lang = normalizeLanguageCode(languageCode);
        String raw = resolve(lang, key);
        if (raw == null && !"en_us".equals(lang)) {
            raw = resolve("en_us", key);
        }
        if (raw == null) raw = key;
        if (args == null || args.length == 0) return raw;
        // If MessageFormat rejects the pattern, for example because of an unbalanced brace, the
        // resolved text comes back unformatted instead of throwing.
        try {
            MessageFormat fmt = new MessageFormat(raw, Locale.ROOT);
            return fmt.format(args);
        } catch (Throwable ignored) {
            return raw;
        }
    }

    public static String normalizeLanguageCode(String languageCode) {
        // Null or blank codes map to fr_fr, not en_us, and "EN_US " becomes "en_us", so codes that
        // differ only in case or surrounding spaces share one cache entry.
        if (languageCode == null || languageCode.isBlank()) return "fr_fr";
        return languageCode.trim().toLowerCase(Locale.ROOT);
    }

    private static String resolve(String languageCode, String key) {
        Map<String, String> map = CACHE.computeIfAbsent(languageCode, QuestsI18n::loadLanguage);
        return map.get(key);
    }

    private static Map<String, String> loadLanguage(String languageCode) {
        Map<String, String> merged = new HashMap<>();
        // Codes containing path separators get an empty table without touching resources or disk.
        if (languageCode.indexOf('/') >= 0 || languageCode.indexOf('\\') >= 0) {
            return Collections.emptyMap();
        }
        String resourcePath = "/assets/quests/lang/" + languageCode + ".json";
        // Any failure while reading or parsing the bundled file is swallowed, and loading goes on
        // with an empty merged map.
        try (InputStream in = QuestsI18n.class.getResourceAsStream(resourcePath)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    Map<String, String> builtIn = GSON.fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                    if (builtIn != null) merged.putAll(builtIn);
                }
            }
        } catch (Throwable ignored) {
        }

        // Entries from the config directory override the bundled translations
        try {
            Path cfg = FabricLoader.getInstance().getConfigDir();
            Path langDir = cfg.resolve("quests").resolve("lang").toAbsolutePath().normalize();
            Path overrideFile = langDir.resolve(languageCode + ".json").normalize();
            // After normalization, only a file that sits directly inside quests/lang is read;
            // other paths and read failures leave only the bundled entries.
            if (langDir.equals(overrideFile.getParent()) && Files.exists(overrideFile)) {
                try (Reader reader = Files.newBufferedReader(overrideFile, StandardCharsets.UTF_8)) {
                    Map<String, String> override = GSON.fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                    if (override != null) merged.putAll(override);
                }
            }
        } catch (Throwable ignored) {
        }

        // The returned table is read-only, so callers cannot change what the cache holds.
        if (merged.isEmpty()) return Collections.emptyMap();
        return Collections.unmodifiableMap(merged);
    }

    public static void clearCache() {
        CACHE.clear();
    }
}
