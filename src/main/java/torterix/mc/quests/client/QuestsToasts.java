/*
 * Shows quest notifications as multi-line system toasts through one static helper.
 */
package torterix.mc.quests.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public final class QuestsToasts {

    private QuestsToasts() {}

    public static void show(Component title, Component message) {
        Minecraft mc = Minecraft.getInstance();
        // Returns without queuing a toast when no client instance is available.
        if (mc == null) return;

        // Every toast shares the PERIODIC_NOTIFICATION id.
        mc.getToasts().addToast(SystemToast.multiline(
                mc,
                SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                title,
                message
        ));
    }
}
