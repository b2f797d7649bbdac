/*
 * Stand-in for Minecraft 1.21.1's ServerLevel: one dimension of the running world with its entities
 * and its saved data. As in the game the overworld keeps its data in <world>/data, the Nether in
 * <world>/DIM-1/data and the End in <world>/DIM1/data.
 */
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        Path world = server.getWorldPath(LevelResource.ROOT);
        Path folder = dimension.equals(NETHER) ? world.resolve("DIM-1") : dimension.equals(END) ? world.resolve("DIM1") : world;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** Called when a player joins or enters this level. */
    public void addNewPlayer(ServerPlayer player) {
        entities.removeIf(e -> e.getUUID().equals(player.getUUID()));
        entities.add(player);
    }

    /** Entities of the class (or a subclass) whose position is in the box and that pass the filter. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (clazz.isInstance(e) && box.contains(e.position()) && filter.test(clazz.cast(e))) found.add(clazz.cast(e));
        }
        return found;
    }

    public Iterable<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }
}
