/*
 * Stand-in for Minecraft 1.21.1's Entity: a thing in a level with a UUID, a position, tags, a
 * custom name and a few flags. discard() marks it removed, and its level then no longer lists it.
 */
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private final Set<String> tags = new HashSet<>();
    private boolean removed;
    private Component customName;
    private boolean customNameVisible;
    private boolean noGravity;
    private boolean invisible;
    private boolean silent;
    private boolean invulnerable;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * This stub has no cap on tags, unlike the game, where addTag returns false without adding
     * once the entity already has 1024 tags.
     */
    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    /**
     * In this stub, discard only sets the flag, whereas the game's discard records the removal
     * reason DISCARDED and reports the removal to the level's entity callback.
     */
    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }
}
