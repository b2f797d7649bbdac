/*
 * Stand-in for Minecraft 1.21.1's SystemToast: a toast with a title and a message.
 */
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    public enum SystemToastId { PERIODIC_NOTIFICATION }

    final Component title;
    final Component message;

    private SystemToast(Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    public static SystemToast multiline(Minecraft minecraft, SystemToastId id, Component title, Component message) {
        return new SystemToast(title, message);
    }
}
