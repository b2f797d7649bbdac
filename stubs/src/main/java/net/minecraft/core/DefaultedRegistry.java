/*
 * Stand-in for Minecraft 1.21.1's DefaultedRegistry: a registry whose unknown ids give its default
 * value (minecraft:air for items).
 */
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
