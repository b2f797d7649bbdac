/*
 * Stand-in for Minecraft 1.21.1's GameProfileCache: the names of players seen on the server by
 * UUID, kept in <game dir>/usercache.json (read at start, written on each new entry).
 */
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

/**
 * Entries here hold only a name and a UUID, never expire, and can be looked up only by UUID,
 * unlike the game's cache, which also records an expiry date for each entry and finds profiles by
 * name.
 */
public class GameProfileCache {
    private static final Gson GSON = new Gson();

    private final Path file;
    private final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            List<Entry> entries = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), new TypeToken<List<Entry>>() {}.getType());
            for (Entry e : entries) profiles.put(UUID.fromString(e.uuid), new GameProfile(UUID.fromString(e.uuid), e.name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }

    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
        List<Entry> entries = new ArrayList<>();
        for (GameProfile p : profiles.values()) entries.add(new Entry(p.getName(), p.getId().toString()));
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, GSON.toJson(entries), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private record Entry(String name, String uuid) {
    }
}
