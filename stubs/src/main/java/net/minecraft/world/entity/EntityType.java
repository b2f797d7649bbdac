/*
 * Stand-in for Minecraft 1.21.1's EntityType: a kind of entity and how to create one in a level
 * (players are not created this way, as in the game).
 */
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>(ArmorStand::new);
    public static final EntityType<Player> PLAYER = new EntityType<>((type, level) -> null);

    private final EntityFactory<T> factory;

    private EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    /** A new entity of this type in the level, not yet added to it; null for players. */
    public T create(Level level) {
        return factory.create(this, level);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
