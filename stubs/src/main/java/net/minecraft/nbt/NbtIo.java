/*
 * Stand-in for Minecraft 1.21.1's NbtIo: writes and reads a CompoundTag file. Instead of the
 * game's binary NBT the file is plain JSON: compounds are objects, lists arrays, strings strings,
 * byte tags (booleans) true/false and int/long tags numbers; a number read back becomes an int tag,
 * or a long tag when it does not fit an int.
 */
package net.minecraft.nbt;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public final class NbtIo {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private NbtIo() {
    }

    public static void write(CompoundTag tag, Path path) throws IOException {
        Files.createDirectories(path.toAbsolutePath().getParent());
        try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
            GSON.toJson(toJson(tag), w);
        }
    }

    /** The compound saved at path, or null when there is no file. */
    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return (CompoundTag) fromJson(JsonParser.parseReader(r));
        } catch (JsonParseException | ClassCastException e) {
            throw new IOException("Not a saved compound: " + path, e);
        }
    }

    static JsonElement toJson(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            JsonObject obj = new JsonObject();
            for (String key : compound.getAllKeys()) obj.add(key, toJson(compound.get(key)));
            return obj;
        }
        if (tag instanceof ListTag list) {
            JsonArray arr = new JsonArray();
            for (Tag t : list) arr.add(toJson(t));
            return arr;
        }
        if (tag instanceof ByteTag b) return new JsonPrimitive(b.getAsByte() != 0);
        if (tag instanceof NumericTag n) return new JsonPrimitive(n.getAsLong());
        return new JsonPrimitive(tag.getAsString());
    }

    private static Tag fromJson(JsonElement e) {
        if (e.isJsonObject()) {
            CompoundTag compound = new CompoundTag();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                compound.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return compound;
        }
        if (e.isJsonArray()) {
            ListTag list = new ListTag();
            for (JsonElement item : e.getAsJsonArray()) list.add(fromJson(item));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return ByteTag.valueOf((byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isNumber()) {
            long v = p.getAsLong();
            return v == (int) v ? IntTag.valueOf((int) v) : LongTag.valueOf(v);
        }
        return StringTag.valueOf(p.getAsString());
    }
}
