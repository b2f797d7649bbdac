/*
 * Stand-in for Minecraft 1.21.1's ToastComponent: instead of sliding a toast in at the top right of
 * the window, prints it as one line "[toast] title: message".
 */
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    public void addToast(Toast toast) {
        if (toast instanceof SystemToast t) {
            System.out.println("[toast] " + t.title.getString() + ": " + t.message.getString());
        }
    }
}
