/*
 * Stand-in for Minecraft 1.21.1's DimensionDataStorage: a level's named SavedData. The first
 * computeIfAbsent of a name reads <folder>/<name>.dat (or makes a fresh instance when there is no
 * file); save() writes each dirty one back, under "data" as the game does, through NbtIo.
 */
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag root = read(name);
            data = root == null ? factory.constructor().get() : factory.deserializer().apply(root.getCompound("data"), null);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), null));
            try {
                NbtIo.write(root, file(name));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }

    private CompoundTag read(String name) {
        try {
            return NbtIo.read(file(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }
}
