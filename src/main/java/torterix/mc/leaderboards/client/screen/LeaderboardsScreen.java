/*
 * Shows a two-tab leaderboard that holds one Pokédex page and one shiny page at a time. The server
 * pushes pages in through applyPokedexPayload and applyShinyPayload, and each of these also
 * switches to its own tab. The prev and next buttons never page locally; they ask the server for
 * the neighbouring page of the active tab. Button states are recomputed after every payload, tab
 * switch and init, and every helper tolerates null buttons because a payload can be applied before
 * init. Rendering reads only the active tab's payload, and its rank numbers assume ten rows per
 * page.
 */
package torterix.mc.leaderboards.client.screen;

import torterix.mc.leaderboards.client.network.LeaderboardsClientNetworking;
import torterix.mc.leaderboards.client.network.ShinyClientData;
import torterix.mc.leaderboards.network.payload.RequestPokedexLeaderboardPagePayload;
import torterix.mc.leaderboards.network.payload.RequestShinyLeaderboardPagePayload;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

@Environment(EnvType.CLIENT)
public final class LeaderboardsScreen extends Screen {
    @Environment(EnvType.CLIENT)
    public enum Tab { POKEDEX, SHINY }

    private Tab tab = Tab.POKEDEX;
    /**
     * Both tabs start as page 1 of 1 with no rows, so render and the button logic work before any
     * data arrives. An empty shiny page also triggers the first shiny request in switchTo.
     */
    private LeaderboardsClientNetworking.Payload pokedexPayload = new LeaderboardsClientNetworking.Payload(1, 1, List.of());
    private ShinyClientData.Payload shinyPayload = new ShinyClientData.Payload(1, 1, List.of());

    private Button tabPokedex;
    private Button tabShiny;
    private Button prev;
    private Button next;

    public LeaderboardsScreen() {
        super(Component.translatable("screen.leaderboards.main.title"));
    }

    /**
     * Forces the Pokédex tab so a reply is always shown under the tab it belongs to, even if the
     * user switched tabs while waiting.
     */
    public void applyPokedexPayload(LeaderboardsClientNetworking.Payload payload) {
        this.pokedexPayload = payload;
        this.tab = Tab.POKEDEX;
        updateButtons();
        updateTabButtons();
    }

    public void applyShinyPayload(ShinyClientData.Payload payload) {
        this.shinyPayload = payload;
        this.tab = Tab.SHINY;
        updateButtons();
        updateTabButtons();
    }

    @Override
    protected void init() {
        // Two 120-wide tabs meet at the centre and span the same 240 px column as the rows. The
        // tab row sits at y 32, between the title at 12 and the page label at 46.
        int tabY = 32;
        tabPokedex = Button.builder(Component.translatable("screen.leaderboards.tab.pokedex"), b -> switchTo(Tab.POKEDEX))
                .bounds(width / 2 - 120, tabY, 120, 20).build();
        tabShiny = Button.builder(Component.translatable("screen.leaderboards.tab.shiny"), b -> switchTo(Tab.SHINY))
                .bounds(width / 2, tabY, 120, 20).build();
        addRenderableWidget(tabPokedex);
        addRenderableWidget(tabShiny);

        int y = height - 28;
        // The target page is read from the active tab when the button is clicked, so on shiny page
        // 3, prev requests shiny page 2.
        prev = Button.builder(Component.translatable("screen.leaderboards.button.prev"), b -> requestPage(currentPage() - 1))
                .bounds(width / 2 - 60, y, 50, 20).build();
        next = Button.builder(Component.translatable("screen.leaderboards.button.next"), b -> requestPage(currentPage() + 1))
                .bounds(width / 2 + 10, y, 50, 20).build();
        addRenderableWidget(prev);
        addRenderableWidget(next);
        // init can run more than once (for example on resize), rebuilding the buttons, so their
        // states are refreshed from the stored payloads here.
        updateButtons();
        updateTabButtons();
    }

    private void switchTo(Tab newTab) {
        this.tab = newTab;
        updateButtons();
        updateTabButtons();
        // Only the shiny tab fetches on demand, and only while it has no rows. Switching back to
        // Pokédex reuses the stored page, and a shiny board with no entries is requested again on
        // every switch.
        if (newTab == Tab.SHINY && shinyPayload.entries().isEmpty()) {
            requestPage(1);
        }
    }

    private int currentPage() {
        return tab == Tab.POKEDEX ? pokedexPayload.page() : shinyPayload.page();
    }

    private int currentTotalPages() {
        return tab == Tab.POKEDEX ? pokedexPayload.totalPages() : shinyPayload.totalPages();
    }

    /**
     * The active tab's button is disabled, which marks it as selected and stops it from being
     * clicked again.
     */
    private void updateTabButtons() {
        if (tabPokedex != null) tabPokedex.active = tab != Tab.POKEDEX;
        if (tabShiny != null) tabShiny.active = tab != Tab.SHINY;
    }

    /**
     * prev is enabled only above page 1, and next only while below totalPages; with the initial
     * page 1 of 1, both stay disabled.
     */
    private void updateButtons() {
        if (prev != null) prev.active = currentPage() > 1;
        if (next != null) next.active = currentPage() < currentTotalPages();
    }

    /**
     * Sends a request for the active tab only. Nothing on screen changes until the server answers
     * and a payload is applied.
     */
    private void requestPage(int newPage) {
        // Pages below 1 are dropped here; the upper bound is not checked and is enforced only by
        // the next button's state.
        if (newPage < 1) return;
        if (tab == Tab.POKEDEX) {
            ClientPlayNetworking.send(new RequestPokedexLeaderboardPagePayload(newPage));
        } else {
            ClientPlayNetworking.send(new RequestShinyLeaderboardPagePayload(newPage));
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        renderBackground(g, mouseX, mouseY, delta);
        // x0 is the left edge of a 240-wide column centred on the screen. For example, at width
        // 800, x0 is 280 and rows span 280 to 520.
        int x0 = width / 2 - 120;
        int y0 = 58;
        g.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);
        
        if (tab == Tab.POKEDEX) {
            // page info under tabs/title if multiple
            if (pokedexPayload.totalPages() > 1) {
                g.drawCenteredString(
                        font,
                        Component.translatable(
                                "screen.leaderboards.pokedex.page",
                                pokedexPayload.page(),
                                pokedexPayload.totalPages()
                        ),
                        width / 2,
                        46,
                        0xB0B0B0
                );
            }
            int lineY = y0;
            // Ranks continue across pages: on page 3, idx starts at 20, so the first row shows 21.
            int idx = (pokedexPayload.page() - 1) * 10;
            for (var e : pokedexPayload.entries()) {
                idx++;
                var left = Component.translatable("screen.leaderboards.pokedex.entry_left", idx, e.name());
                var right = Component.translatable("screen.leaderboards.pokedex.entry_right",
                        String.format("%.1f", e.caughtPercent()), e.caughtCount(), e.totalSpecies());
                g.drawString(font, left, x0, lineY, 0xFFFFFF);
                // Right-aligns the stats: a 60 px wide string in the 280 to 520 column is drawn at
                // 280 + 240 - 60 = 460.
                int w = font.width(right);
                g.drawString(font, right, x0 + 240 - w, lineY, 0xFFFFAA);
                // Rows are 12 px apart starting at y 58, so ten rows occupy roughly y 58 to 178.
                lineY += 12;
            }
        } else {
            // page info under tabs/title if multiple
            if (shinyPayload.totalPages() > 1) {
                g.drawCenteredString(
                        font,
                        Component.translatable(
                                "screen.leaderboards.shiny.page",
                                shinyPayload.page(),
                                shinyPayload.totalPages()
                        ),
                        width / 2,
                        46,
                        0xB0B0B0
                );
            }
            int lineY = y0;
            // Same rank numbering as the Pokédex tab, using the shiny page number.
            int idx = (shinyPayload.page() - 1) * 10;
            for (var e : shinyPayload.entries()) {
                idx++;
                var left = Component.translatable("screen.leaderboards.shiny.entry_left", idx, e.name());
                var right = Component.translatable("screen.leaderboards.shiny.entry_right",
                        String.format("%.1f", e.shinyPercent()), e.shinySeenSpecies(), e.totalSpecies());
                g.drawString(font, left, x0, lineY, 0xFFFFFF);
                int w = font.width(right);
                g.drawString(font, right, x0 + 240 - w, lineY, 0xFFFFAA);
                lineY += 12;
            }
        }
        // Widgets are drawn after the rows so the buttons sit on top.
        super.render(g, mouseX, mouseY, delta);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Disable background rendering to prevent blur effects
        // The parent Screen class applies blurred background by default
    }

    /**
     * Returning false keeps a singleplayer game running while the board is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }


}
