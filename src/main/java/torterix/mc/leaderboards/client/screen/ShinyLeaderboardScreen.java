/*
 * Shows a shiny-only leaderboard, with the same flow as the Pokédex screen. It is built with an
 * initial page, applyPayload swaps in each server reply, and prev or next send
 * RequestShinyLeaderboardPagePayload for the neighbouring page. This screen does not override
 * renderBackground, so the inherited Screen background is drawn behind the rows.
 */
package torterix.mc.leaderboards.client.screen;

import torterix.mc.leaderboards.client.network.ShinyClientData;
import torterix.mc.leaderboards.network.payload.RequestShinyLeaderboardPagePayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public final class ShinyLeaderboardScreen extends Screen {
    /**
     * Must be non-null: the button checks, the click handlers and render all dereference it
     * directly.
     */
    private ShinyClientData.Payload payload;
    private Button prev;
    private Button next;

    public ShinyLeaderboardScreen(ShinyClientData.Payload payload) {
        super(Component.translatable("screen.leaderboards.shiny.title"));
        this.payload = payload;
    }

    /**
     * Buttons are null before init, so only the stored payload changes then; init applies the
     * states later.
     */
    public void applyPayload(ShinyClientData.Payload payload) {
        this.payload = payload;
        updateButtons();
    }

    @Override
    protected void init() {
        int y = height - 28;
        // The target page is computed when the button is clicked, from whichever payload was
        // applied last.
        prev = Button.builder(Component.translatable("screen.leaderboards.button.prev"), b -> requestPage(payload.page() - 1))
                .bounds(width / 2 - 60, y, 50, 20).build();
        next = Button.builder(Component.translatable("screen.leaderboards.button.next"), b -> requestPage(payload.page() + 1))
                .bounds(width / 2 + 10, y, 50, 20).build();
        addRenderableWidget(prev);
        addRenderableWidget(next);
        updateButtons();
    }

    private void updateButtons() {
        // prev needs page > 1 and next needs page < totalPages, so a single-page board disables
        // both.
        if (prev != null) prev.active = payload.page() > 1;
        if (next != null) next.active = payload.page() < payload.totalPages();
    }

    private void requestPage(int newPage) {
        // Requests for page 0 or lower are ignored; the upper limit relies on the next button's
        // state.
        if (newPage < 1) return;
        ClientPlayNetworking.send(new RequestShinyLeaderboardPagePayload(newPage));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // Not overridden here, so this draws Screen's own background.
        renderBackground(g, mouseX, mouseY, delta);
        int x0 = width / 2 - 120;
        int y0 = 30;
        g.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);
        g.drawCenteredString(
                font,
                Component.translatable("screen.leaderboards.shiny.page", payload.page(), payload.totalPages()),
                width / 2,
                22,
                0xB0B0B0
        );
        int lineY = y0;
        // Ranks continue across pages: on page 4, the first row shows 31.
        int idx = (payload.page() - 1) * 10;
        for (var e : payload.entries()) {
            idx++;
            var left = Component.translatable("screen.leaderboards.shiny.entry_left", idx, e.name());
            var right = Component.translatable(
                    "screen.leaderboards.shiny.entry_right",
                    String.format("%.1f", e.shinyPercent()),
                    e.shinySeenSpecies(),
                    e.totalSpecies()
            );
            g.drawString(font, left, x0, lineY, 0xFFFFFF);
            int w = font.width(right);
            // Right-aligned to the column's right edge at x0 + 240, using the measured text width.
            g.drawString(font, right, x0 + 240 - w, lineY, 0xFFFFAA);
            lineY += 12;
        }
        // Buttons are drawn after the rows, so they stay visible on top.
        super.render(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
