/*
 * Stand-in for Minecraft 1.21.1's client (net.minecraft.client.Minecraft): the one client with its
 * open screen at a fixed GUI size of 854 x 480, font, selected language and toasts. Tasks given
 * to execute run at once. renderScreen (not in the game) draws the open screen to a PNG for the
 * example host and returns the texts drawn.
 */
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.LanguageManager;

public class Minecraft {
    public static final int GUI_WIDTH = 854;
    public static final int GUI_HEIGHT = 480;
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    public final Font font = new Font();
    private final LanguageManager languageManager = new LanguageManager();
    private final ToastComponent toasts = new ToastComponent();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public void execute(Runnable task) {
        task.run();
    }

    /** Draws the open screen (mouse outside it) over a black world; saves it as PNG unless png is null. */
    public List<GuiGraphics.DrawnText> renderScreen(Path png) throws IOException {
        BufferedImage image = new BufferedImage(GUI_WIDTH, GUI_HEIGHT, BufferedImage.TYPE_INT_RGB);
        GuiGraphics graphics = new GuiGraphics(image);
        if (screen != null) {
            screen.render(graphics, -1, -1, 0f);
        }
        if (png != null) {
            ImageIO.write(image, "png", png.toFile());
        }
        return graphics.texts();
    }
}
