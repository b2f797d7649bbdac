/*
 * Stand-in for Minecraft 1.21.1's GuiGraphics: draws rectangles and text on a headless java.awt
 * image instead of the GPU, and keeps every text drawn inside the clip with its position so the
 * example host can print what a screen shows. Colours are ARGB; one with no alpha (0xRRGGBB) is
 * opaque, as the game's text drawing does.
 */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** One text as drawn: top-left corner in GUI pixels and the string. */
    public record DrawnText(int x, int y, String text) {}

    private final Graphics2D g;
    private final List<DrawnText> texts = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public List<DrawnText> texts() {
        return texts;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        g.setColor(color(color));
        g.fillRect(minX, minY, maxX - minX, maxY - minY);
    }

    /** Draws with the top of the 8 px high glyphs at y and returns the x where the text ends. */
    public int drawString(Font font, String text, int x, int y, int color) {
        int w = font.width(text);
        g.setFont(font.awtFont);
        g.setColor(color(color));
        g.drawString(text, x, y + 8);
        Rectangle clip = g.getClipBounds();
        if (clip == null || clip.intersects(x, y, w, font.lineHeight)) {
            texts.add(new DrawnText(x, y, text));
        }
        return x + w;
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        g.setClip(minX, minY, maxX - minX, maxY - minY);
    }

    public void disableScissor() {
        g.setClip(null);
    }

    private static Color color(int argb) {
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        return new Color(argb, true);
    }
}
