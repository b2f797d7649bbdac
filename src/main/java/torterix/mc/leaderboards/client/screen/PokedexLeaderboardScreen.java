/*
 * Shows a Pokédex-only leaderboard that is constructed with an initial page and updated through
 * applyPayload as the server answers. Prev and next send RequestPokedexLeaderboardPagePayload for
 * the neighbouring page, and nothing changes locally until a reply is applied. The layout matches
 * the Pokédex tab of LeaderboardsScreen, but with no tab row, and the page label is always drawn.
 */
package torterix.mc.leaderboards.client.screen;

import torterix.mc.leaderboards.client.network.LeaderboardsClientNetworking;
import torterix.mc.leaderboards.network.payload.RequestPokedexLeaderboardPagePayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public final class PokedexLeaderboardScreen extends Screen {
    /**
     * Must be non-null: updateButtons, render and the button actions all read it without a check.
     */
    private LeaderboardsClientNetworking.Payload payload;
    private Button prev;
    private Button next;

    public PokedexLeaderboardScreen(LeaderboardsClientNetworking.Payload payload) {
        super(Component.translatable("screen.leaderboards.pokedex.title"));
        this.payload = payload;
    }

    /**
     * If this runs before init, the buttons are still null and updateButtons skips them; init then
     * recomputes both states from this payload.
     */
    public void applyPayload(LeaderboardsClientNetworking.Payload payload) {
        this.payload = payload;
        updateButtons();
    }

    @Override
    protected void init() {
        int y = height - 28;
        // The page number is read at click time, so a click always targets the neighbour of the
        // most recently applied page.
        prev = Button.builder(
                        Component.translatable("screen.leaderboards.button.prev"),
                        b -> requestPage(payload.page() - 1)
                )
                .bounds(width / 2 - 60, y, 50, 20)
                .build();
        next = Button.builder(
                        Component.translatable("screen.leaderboards.button.next"),
                        b -> requestPage(payload.page() + 1)
                )
                .bounds(width / 2 + 10, y, 50, 20)
                .build();
        addRenderableWidget(prev);
        addRenderableWidget(next);
        updateButtons();
    }

    private void updateButtons() {
        // On page 1 of 1, both buttons are disabled; on page 2 of 5, both are enabled.
        if (prev != null) prev.active = payload.page() > 1;
        if (next != null) next.active = payload.page() < payload.totalPages();
    }

    private void requestPage(int newPage) {
        // Only the lower bound is checked; going past totalPages is prevented only by the next
        // button being disabled.
        if (newPage < 1) return;
        ClientPlayNetworking.send(new RequestPokedexLeaderboardPagePayload(newPage));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        renderBackground(g, mouseX, mouseY, delta);
        int x0 = width / 2 - 120;
        // Rows start at y 30, just below the page label at y 22.
        int y0 = 30;
        g.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);
        g.drawCenteredString(font, Component.translatable("screen.leaderboards.pokedex.page", payload.page(), payload.totalPages()), width / 2, 22, 0xB0B0B0);
        int lineY = y0;
        // With 10 rows per page, page 2 numbers its rows 11 to 20.
        int idx = (payload.page() - 1) * 10;
        for (var e : payload.entries()) {
            idx++;
            var left = Component.translatable("screen.leaderboards.pokedex.entry_left", idx, e.name());
            var right = Component.translatable(
                    "screen.leaderboards.pokedex.entry_right",
                    String.format("%.1f", e.caughtPercent()),
                    e.caughtCount(),
                    e.totalSpecies()
            );
            g.drawString(font, left, x0, lineY, 0xFFFFFF);
            int w = font.width(right);
            // The right-hand stats end at x0 + 240, so the longer the text, the further left it
            // starts.
            g.drawString(font, right, x0 + 240 - w, lineY, 0xFFFFAA);
            lineY += 12;
        }
        // Buttons are drawn last, above the rows.
        super.render(g, mouseX, mouseY, delta);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Disable background rendering to prevent blur effects
        // The parent Screen class applies blurred background by default
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a singleplayer world running while the board is open.
        return false;
    }
}
