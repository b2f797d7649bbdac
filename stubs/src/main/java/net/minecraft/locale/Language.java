/*
 * Stand-in for Minecraft 1.21.1's Language: the translation table of the selected language.
 * loadFrom(code) makes it the current table. A key is looked up in assets/<ns>/lang/<code>.json
 * (every such file on the classpath), with en_us entries as fallback; the namespaces tried are the
 * key's dot-separated parts (so "screen.leaderboards.x" reads assets/leaderboards/..., and
 * "cobblemon.species.x.name" assets/cobblemon/...), each read once. Unknown keys give the key.
 */
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Language {
    private static final Gson GSON = new Gson();
    private static Language instance;

    private final String code;
    private final Map<String, String> table = new HashMap<>();
    private final Set<String> namespacesRead = new HashSet<>();

    private Language(String code) {
        this.code = code;
    }

    public static Language getInstance() {
        if (instance == null) instance = new Language("en_us");
        return instance;
    }

    /** Makes code the current language and returns its table. */
    public static Language loadFrom(String code) {
        instance = new Language(code);
        return instance;
    }

    public boolean has(String key) {
        return getOrNull(key) != null;
    }

    public String getOrDefault(String key) {
        String value = getOrNull(key);
        return value != null ? value : key;
    }

    private synchronized String getOrNull(String key) {
        if (!table.containsKey(key)) {
            for (String part : key.split("\\.")) {
                if (!part.matches("[a-z0-9_-]+") || !namespacesRead.add(part)) continue;
                read(part, "en_us");
                if (!code.equals("en_us")) read(part, code);
            }
        }
        return table.get(key);
    }

    private void read(String namespace, String lang) {
        try {
            Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/" + lang + ".json");
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> entries = GSON.fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                    if (entries != null) table.putAll(entries);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
