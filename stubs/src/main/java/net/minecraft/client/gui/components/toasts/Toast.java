/*
 * Stand-in for Minecraft 1.21.1's Toast: a notification that ToastComponent shows.
 */
package net.minecraft.client.gui.components.toasts;

public interface Toast {
}
