/*
 * Draws a fixed-size quest panel over the game and turns left clicks and wheel scrolling inside it
 * into category switches, milestone-panel toggles and reward claim packets. All quest data lives
 * in static fields of QuestsClientData; this screen reads them on every frame and writes only the
 * selected category id. init centers the panel and builds the close button and one tab button per
 * category. render and the mouse handlers each look up the selected category again and call
 * updateLayout, so widths follow the milestone panel's open state. The claim hit-tests repeat the
 * geometry that render draws, so card, button or bar positions must be changed in both places
 * together.
 */
package torterix.mc.quests.client;

import torterix.mc.quests.ClaimRewardPayload;
import torterix.mc.quests.QuestsI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Client-only class, since it uses ClientPlayNetworking and the Minecraft client instance.
 */
@Environment(EnvType.CLIENT)
public final class QuestsMenuScreen extends Screen {

    /**
     * Panel sizes in GUI pixels. The quest area width derived from them is 680 - 220 - 28 = 432,
     * or 238 when the 180-wide milestone panel and its 14 gap are shown.
     */
    private static final int PANEL_W = 680;
    private static final int PANEL_H = 380;
    private static final int HEADER_H = 30;
    private static final int SIDEBAR_W = 220;
    private static final int MILESTONE_W = 180;
    /**
     * Cards are 86 tall and CARD_GAP apart, so one row step is 100 pixels, which the click
     * hit-test divides by.
     */
    private static final int CARD_H = 86;
    private static final int CARD_GAP = 14;

    /**
     * Top-left corner of the panel, recomputed by init whenever the screen size changes so the
     * panel stays centered.
     */
    private int panelX;
    private int panelY;

    /**
     * Vertical scroll offset of the quest grid in pixels; render clamps it to 0..maxScrollY each
     * frame and the claim hit-test adds it back to the mouse Y.
     */
    private int scrollY = 0;
    /**
     * Set by render from the grid height; zero means every card fits and wheel scrolling is passed
     * on.
     */
    private int maxScrollY = 0;

    /**
     * Sidebar rectangle that holds the category tab buttons.
     */
    private int tabsX;
    private int tabsY;
    private int tabsW;
    private int tabsH;

    /**
     * Quest grid rectangle; questsW shrinks while the milestone panel is open.
     */
    private int questsX;
    private int questsY;
    private int questsW;
    private int questsH;

    /**
     * Milestone panel rectangle, placed right of the quest grid; its width stays 0 while the panel
     * is closed.
     */
    private int milestonesX;
    private int milestonesY;
    private int milestonesW;
    private int milestonesH;

    /**
     * Full height of the card grid, kept so the scrollbar knob can be sized from it.
     */
    private int totalGridH;
    /**
     * Toggled by the milestone tab; updateLayout forces it back to false whenever the selected
     * category has no milestones.
     */
    private boolean milestonesOpen = false;

    /**
     * Parallel lists: tabIds.get(i) is the category id of tabButtons.get(i), which render uses to
     * highlight the selected tab.
     */
    private final List<Button> tabButtons = new ArrayList<>();
    private final List<String> tabIds = new ArrayList<>();

    /**
     * Two columns need at least 460 pixels. The widths above give 432 or 238, so one column is
     * used and each card spans the whole quest area.
     */
    private int getQuestColumns() {
        return questsW >= 460 ? 2 : 1;
    }

    public QuestsMenuScreen() {
        // The title is translated once, with the language code current when the screen is built.
        super(Component.literal(QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.title")));
    }

    /**
     * Milestones apply only to the capture_types and playtime categories, and only when the shared
     * milestone list has entries; a null category or id gives false.
     */
    private boolean milestonesAvailable(QuestsClientData.Category selected) {
        if (selected == null || selected.id == null) return false;
        if (!("capture_types".equals(selected.id) || "playtime".equals(selected.id))) return false;
        return QuestsClientData.milestones != null && !QuestsClientData.milestones.isEmpty();
    }

    /**
     * Both categories share one milestone list, so entries are split by reward id prefix. The
     * playtime prefix does not begin with reward_milestone_, so a playtime reward never matches
     * the capture_types branch. Null inputs give false.
     */
    private static boolean milestoneBelongsToSelected(QuestsClientData.Category selected,
                                                     QuestsClientData.MilestoneProgress m) {
        if (selected == null || selected.id == null || m == null || m.rewardId == null) return false;
        if ("capture_types".equals(selected.id)) {
            return m.rewardId.startsWith("reward_milestone_");
        }
        if ("playtime".equals(selected.id)) {
            return m.rewardId.startsWith("reward_playtime_milestone_");
        }
        return false;
    }

    /**
     * Converts game ticks at 20 per second into days, hours and minutes, dropping seconds;
     * negative input counts as zero. Hours appear when nonzero or when days appear, and minutes
     * always appear. Example: 90000 ticks is 4500 s or 75 min, giving 1h 15m; 1728000 ticks is
     * 1440 min, giving 1j 0h 0m; 0 gives 0m.
     */
    private static String formatPlaytimeTicks(long ticks) {
        long totalSeconds = Math.max(0L, ticks) / 20L;
        long totalMinutes = totalSeconds / 60L;
        long days = totalMinutes / (24L * 60L);
        long hours = (totalMinutes / 60L) % 24L;
        long minutes = totalMinutes % 60L;

        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("j");
        }
        if (hours > 0 || sb.length() > 0) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(hours).append("h");
        }
        if (sb.length() > 0) sb.append(" ");
        sb.append(minutes).append("m");
        return sb.toString();
    }

    /**
     * Recomputes only the widths and the milestone X, using the questsX that init set. Example:
     * with the panel open the quest width is 432 - 180 - 14 = 238 and milestonesX is questsX +
     * 252.
     */
    private void updateLayout(QuestsClientData.Category selected) {
        boolean available = milestonesAvailable(selected);
        if (!available) {
            milestonesOpen = false;
        }
        int milestonePanelW = (available && milestonesOpen) ? MILESTONE_W : 0;
        int milestoneGap = (available && milestonesOpen) ? CARD_GAP : 0;
        questsW = PANEL_W - SIDEBAR_W - 28 - milestonePanelW - milestoneGap;
        milestonesW = milestonePanelW;
        milestonesX = questsX + questsW + CARD_GAP;
    }

    @Override
    protected void init() {
        super.init();
        // Scroll resets on every init, including window resizes.
        scrollY = 0;
        panelX = (this.width - PANEL_W) / 2;
        panelY = (this.height - PANEL_H) / 2;

        // init runs again on resize, so old widgets and both tab lists are cleared first;
        // otherwise buttons would be added twice.
        this.clearWidgets();
        tabButtons.clear();
        tabIds.clear();

        tabsX = panelX + 14;
        tabsY = panelY + HEADER_H + 12;
        tabsW = SIDEBAR_W - 24;
        // Gives a 326-pixel sidebar, the same height as the quest area set below.
        tabsH = PANEL_H - HEADER_H - 24;

        questsX = panelX + SIDEBAR_W + 12;
        questsY = panelY + HEADER_H + 12;
        questsW = PANEL_W - SIDEBAR_W - 28;
        questsH = PANEL_H - HEADER_H - 24;

        milestonesX = questsX + questsW + CARD_GAP;
        milestonesY = questsY;
        milestonesW = 0;
        milestonesH = questsH;

        // The close button starts at panelX + 606, 10 pixels from the right edge and 64 wide; the
        // milestone tab is placed relative to it.
        this.addRenderableWidget(Button.builder(
                Component.literal(QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.close")),
            b -> onClose()
        ).bounds(panelX + PANEL_W - 64 - 10, panelY + 6, 64, 16).build());

        List<QuestsClientData.Category> categories = QuestsClientData.categories;
        // With no categories only the close button exists, and render shows the empty message.
        if (categories == null || categories.isEmpty()) {
            return;
        }

        // Defaults to the first category; a selection made earlier is kept across reopenings
        // because it is stored in the static data.
        if (QuestsClientData.selectedCategoryId == null) {
            QuestsClientData.selectedCategoryId = categories.get(0).id;
        }

        int btnY = tabsY;
        for (QuestsClientData.Category cat : categories) {
            // The lambda captures this category's id; a click selects it and resets scroll, and
            // the next render and click read the new selection.
            final String id = cat.id;
            Button tab = Button.builder(
                    Component.literal(cat.title),
                    b -> {
                        QuestsClientData.selectedCategoryId = id;
                        scrollY = 0;
                    }
            ).bounds(tabsX, btnY, tabsW, 20).build();

            this.addRenderableWidget(tab);
            tabButtons.add(tab);
            tabIds.add(id);

            // Tabs are 20 tall with a 2 gap. The loop stops once the next tab would pass the
            // sidebar bottom: with tabsH 326 the limit is tabsY + 306, so at most 14 tabs (offsets
            // 0 to 286) are made and later categories get none.
            btnY += 22;
            if (btnY > tabsY + tabsH - 20) {
                break;
            }
        }
    }

    /**
     * Only draws the milestone toggle; mouseClicked tests the same rectangle. tx works out to
     * panelX + 510, ending 6 pixels left of the close button.
     */
    private void renderMilestoneTab(GuiGraphics graphics, QuestsClientData.Category selected, int mouseX, int mouseY) {
        if (!milestonesAvailable(selected)) return;
        int tw = 90;
        int th = 16;
        int tx = panelX + PANEL_W - 10 - 64 - 6 - tw;
        int ty = panelY + 6;
        boolean hover = mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + th;
        int bg = hover ? 0xFF1E3A8A : 0xFF111827;
        graphics.fill(tx, ty, tx + tw, ty + th, bg);
        String label = milestonesOpen
        ? QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.milestones.close")
        : QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.milestones.open");
        graphics.drawCenteredString(this.font, label, tx + tw / 2, ty + 4, 0xFFFFFF);
    }

    /**
     * Shown only for the shoulder category, at the panel's top-left; mouseClicked repeats these
     * bounds to open the checklist screen.
     */
    private void renderShoulderListTab(GuiGraphics graphics, QuestsClientData.Category selected, int mouseX, int mouseY) {
        if (selected == null || !"shoulder".equals(selected.id)) return;
        int tw = 70;
        int th = 16;
        int tx = panelX + 10;
        int ty = panelY + 6;
        boolean hover = mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + th;
        int bg = hover ? 0xFF1E3A8A : 0xFF111827;
        graphics.fill(tx, ty, tx + tw, ty + th, bg);
        graphics.drawCenteredString(this.font, QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.list"), tx + tw / 2, ty + 4, 0xFFFFFF);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The shadow is offset by 3 and drawn first, so the panel covers it except along the right
        // and bottom edges.
        int shadow = 0x66000000;
        graphics.fill(panelX + 3, panelY + 3, panelX + PANEL_W + 3, panelY + PANEL_H + 3, shadow);

        int border = 0xFF2A3659;
        int panelBg = 0xFF0B1020;
        graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, panelBg);
        // Four one-pixel fills outline the panel.
        graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + 1, border);
        graphics.fill(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, border);
        graphics.fill(panelX, panelY, panelX + 1, panelY + PANEL_H, border);
        graphics.fill(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + PANEL_H, border);

        int headerBg = 0xFF101A33;
        graphics.fill(panelX + 1, panelY + 1, panelX + PANEL_W - 1, panelY + HEADER_H, headerBg);
        graphics.drawCenteredString(this.font, this.title, panelX + PANEL_W / 2, panelY + 9, 0xFFFFFF);

        int dividerX = panelX + SIDEBAR_W;
        graphics.fill(dividerX, panelY + HEADER_H, dividerX + 1, panelY + PANEL_H - 1, 0xFF1F2A44);
        graphics.fill(panelX + 1, panelY + HEADER_H, dividerX, panelY + PANEL_H - 1, 0xFF0A0F1F);

        String selectedId = QuestsClientData.selectedCategoryId;

        // Highlights only the selected tab by filling behind its button, widened by 2 on the left
        // for the accent strip; the buttons themselves are drawn later by super.render.
        for (int i = 0; i < tabButtons.size(); i++) {
            if (!tabIds.get(i).equals(selectedId)) continue;
            Button b = tabButtons.get(i);
            graphics.fill(b.getX() - 2, b.getY() - 1, b.getX() + b.getWidth() + 2, b.getY() + b.getHeight() + 1, headerBg);
            graphics.fill(b.getX() - 2, b.getY() - 1, b.getX(), b.getY() + b.getHeight() + 1, 0xFF3B82F6);
            break;
        }

        // Resolves the selected id to a category every frame, skipping null entries; an id that
        // matches nothing leaves selected null.
        QuestsClientData.Category selected = null;
        List<QuestsClientData.Category> categories = QuestsClientData.categories;
        if (categories != null) {
            for (QuestsClientData.Category cat : categories) {
                if (cat == null || cat.id == null) continue;
                if (cat.id.equals(selectedId)) {
                    selected = cat;
                    break;
                }
            }
        }
        // Layout is still updated with null so milestonesOpen is cleared, and super.render still
        // runs so the close and tab buttons stay visible.
        if (selected == null) {
            updateLayout(null);
            graphics.drawString(this.font, "Aucune catégorie.", questsX, questsY, 0xFFFFFF);
            renderMilestoneTab(graphics, null, mouseX, mouseY);
            super.render(graphics, mouseX, mouseY, partialTick);
            return;
        }

        // Called every frame so widths follow milestonesOpen and the current category before any
        // card is placed.
        updateLayout(selected);

        renderMilestoneTab(graphics, selected, mouseX, mouseY);
        renderShoulderListTab(graphics, selected, mouseX, mouseY);

        List<QuestsClientData.QuestProgress> quests = selected.quests;
        // An empty quest list still draws the milestone panel.
        if (quests == null || quests.isEmpty()) {
            graphics.drawString(this.font, "Aucune quête.", questsX, questsY, 0xFFFFFF);
            renderMilestones(graphics, selected);
            super.render(graphics, mouseX, mouseY, partialTick);
            return;
        }

        int columns = getQuestColumns();
        // In one column the card is the full quest width, 432 or 238.
        int cardW = columns == 2 ? (questsW - CARD_GAP) / 2 : questsW;
        // Example: 5 quests in one column give 5 rows, 5 * 86 + 4 * 14 = 486 pixels tall; with
        // questsH 326, maxScrollY is 160.
        int rows = (int) Math.ceil(quests.size() / (double) columns);
        totalGridH = rows * CARD_H + Math.max(0, rows - 1) * CARD_GAP;
        int visibleH = questsH;
        maxScrollY = Math.max(0, totalGridH - visibleH);
        // Clamped every frame, since the list or the width can shrink after the offset was set.
        scrollY = Mth.clamp(scrollY, 0, maxScrollY);

        // Cards are placed from baseY so scrolling shifts them up; the scissor clips anything
        // outside the quest rectangle.
        int baseY = questsY - scrollY;
        graphics.enableScissor(questsX, questsY, questsX + questsW, questsY + questsH);
        for (int index = 0; index < quests.size(); index++) {
            QuestsClientData.QuestProgress q = quests.get(index);
            int col = index % columns;
            int r = index / columns;
            int x = questsX + col * (cardW + CARD_GAP);
            int y = baseY + r * (CARD_H + CARD_GAP);

            int cardShadow = 0x44000000;
            graphics.fill(x + 2, y + 2, x + cardW + 2, y + CARD_H + 2, cardShadow);

            int borderColor = q.completed ? 0xFF22AA22 : 0xFF2A3659;
            int bgColor = 0xFF0E1730;
            graphics.fill(x, y, x + cardW, y + CARD_H, bgColor);
            graphics.fill(x, y, x + cardW, y + 1, borderColor);
            graphics.fill(x, y + CARD_H - 1, x + cardW, y + CARD_H, borderColor);
            graphics.fill(x, y, x + 1, y + CARD_H, borderColor);
            graphics.fill(x + cardW - 1, y, x + cardW, y + CARD_H, borderColor);

            int pad = 12;
            int titleY = y + 10;
            int textColor = 0xE5E7EB;
            int accent = q.completed ? 0x55FF55 : 0x93C5FD;
            String translated;
            // Capture type quests carry a type id as label and show its translation.
            // Component.translatable returns the key itself when no translation exists, and then
            // the id is shown with its first letter capitalized.
            if ("capture_types".equals(selected.id)) {
                String typeId = q.label;
                String key = "cobblemon.type." + typeId;
                translated = Component.translatable(key).getString();
                if (translated.equals(key)) {
                    translated = titleCase(typeId);
                }
            } else {
                translated = q.label;
            }
            graphics.drawString(this.font, translated, x + pad, titleY, textColor);
            // For playtime, captured and total are tick counts and are shown as durations.
            if ("playtime".equals(selected.id)) {
                String current = formatPlaytimeTicks(q.captured);
                String total = formatPlaytimeTicks(q.total);
                graphics.drawString(this.font, current + " / " + total, x + pad, titleY + 18, accent);
            } else {
                graphics.drawString(this.font, q.captured + "/" + q.total, x + pad, titleY + 18, accent);
            }
            // The claim button is drawn only on completed quests; tryClaimQuestReward uses the
            // same offsets, cardW - 82 and 32, inside the card.
            if (q.completed) {
                int bx = x + cardW - 82;
                int by = y + 32;
                int bw = 74;
                int bh = 16;
                boolean claimable = !q.rewardClaimed;
                int btnBg = claimable ? 0xFF1E3A8A : 0xFF111827;
                graphics.fill(bx, by, bx + bw, by + bh, btnBg);
                graphics.drawCenteredString(this.font, claimable
                    ? "Réclamer"
                    : "Réclamé", bx + bw / 2, by + 3, 0xFFFFFF);
            }

            int barX = x + pad;
            int barY = y + CARD_H - 24;
            int barW = cardW - pad * 2;
            int barH = 12;
            int barBorder = 0xFF1F2A44;
            int barTrack = 0xFF050816;
            graphics.fill(barX, barY, barX + barW, barY + barH, barBorder);
            graphics.fill(barX + 1, barY + 1, barX + barW - 1, barY + barH - 1, barTrack);

            // A total of zero or less gives an empty bar instead of dividing by zero. Example: 3
            // of 8 gives 0.375; with a 432-wide card barW is 408, the fill is (int)(406 * 0.375) =
            // 152 pixels, and the text shows 37%.
            float ratio = q.total <= 0 ? 0f : Mth.clamp((float) q.captured / (float) q.total, 0f, 1f);
            int fillW = (int) ((barW - 2) * ratio);
            int barColor = q.completed ? 0xFF22AA22 : 0xFF3B82F6;
            graphics.fill(barX + 1, barY + 1, barX + 1 + fillW, barY + barH - 1, barColor);

            int percent = q.total <= 0 ? 0 : (int) (ratio * 100f);
            String progressText;
            if ("playtime".equals(selected.id)) {
                String current = formatPlaytimeTicks(q.captured);
                String total = formatPlaytimeTicks(q.total);
                progressText = percent + "%  (" + current + " / " + total + ")";
            } else {
                progressText = percent + "%  (" + q.captured + "/" + q.total + ")";
            }
            int tx = barX + barW / 2;
            int ty = barY + 2;
            // The text is drawn once offset by one pixel as a shadow, then again on top.
            graphics.drawCenteredString(this.font, progressText, tx + 1, ty + 1, 0xFF000000);
            graphics.drawCenteredString(this.font, progressText, tx, ty, 0xFFE5E7EB);
        }
        // The scissor ends here so the scrollbar and milestone panel outside the grid are not
        // clipped.
        graphics.disableScissor();

        // Example: 326 / 486 is about 0.67, giving a knob 218 tall (at least 14); the knob moves
        // through the remaining 108 pixels in proportion to scrollY / maxScrollY.
        if (maxScrollY > 0) {
            int trackX = questsX + questsW - 3;
            int trackTop = questsY;
            int trackBottom = questsY + questsH;
            graphics.fill(trackX, trackTop, trackX + 2, trackBottom, 0xFF0A0F1F);
            float knobRatio = visibleH / (float) totalGridH;
            int knobH = Math.max(14, (int) (visibleH * knobRatio));
            int knobY = trackTop + (int) ((trackBottom - trackTop - knobH) * (scrollY / (float) maxScrollY));
            graphics.fill(trackX, knobY, trackX + 2, knobY + knobH, 0xFF3B82F6);
        }

        renderMilestones(graphics, selected);

        // Widgets are drawn last, on top of the panel.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws the milestone panel as a vertical bar filled from the bottom, with one marker per
     * milestone at its threshold height and a claim button beside each reached one.
     */
    private void renderMilestones(GuiGraphics graphics, QuestsClientData.Category selected) {
        if (!milestonesAvailable(selected) || !milestonesOpen) return;

        graphics.fill(milestonesX, milestonesY, milestonesX + milestonesW, milestonesY + milestonesH, 0xFF0A0F1F);
        graphics.drawString(this.font, "Paliers", milestonesX + 8, milestonesY + 6, 0xFFFFFF);

        if (QuestsClientData.milestones == null || QuestsClientData.milestones.isEmpty()) {
            graphics.drawString(this.font, "Aucun palier.", milestonesX + 8, milestonesY + 24, 0xE5E7EB);
            return;
        }

        ArrayList<QuestsClientData.MilestoneProgress> filtered = new ArrayList<>();
        for (QuestsClientData.MilestoneProgress m : QuestsClientData.milestones) {
            if (milestoneBelongsToSelected(selected, m)) {
                filtered.add(m);
            }
        }
        if (filtered.isEmpty()) {
            graphics.drawString(this.font, "Aucun palier.", milestonesX + 8, milestonesY + 24, 0xE5E7EB);
            return;
        }

        // The count comes from the first filtered entry only, so all entries are treated as
        // sharing it. The scale top is the largest threshold, raised to 1 so the divisions below
        // never divide by zero.
        int completedCount = filtered.get(0).completedCount;
        int max = 0;
        for (QuestsClientData.MilestoneProgress m : filtered) {
            max = Math.max(max, m.threshold);
        }
        if (max <= 0) max = 1;

        // The unit label is types unless the category is playtime.
        String unit = "types";
        if (selected != null && "playtime".equals(selected.id)) {
            unit = "paliers";
        }
        graphics.drawString(this.font, completedCount + "/" + max + " " + unit, milestonesX + 8, milestonesY + 18, 0x93C5FD);

        int pad = 10;
        int barW = 12;
        int barX = milestonesX + pad;
        // With milestonesH 326 the bar runs from milestonesY + 46 to + 312, 266 pixels tall.
        int barTop = milestonesY + 46;
        int barBottom = milestonesY + milestonesH - 14;
        int barH = Math.max(1, barBottom - barTop);
        graphics.fill(barX, barTop, barX + barW, barBottom, 0xFF050816);

        float ratio = Mth.clamp(completedCount / (float) max, 0f, 1f);
        int fillH = (int) (barH * ratio);
        graphics.fill(barX, barBottom - fillH, barX + barW, barBottom, 0xFF3B82F6);

        int markerLeft = barX - 4;
        int markerRight = barX + barW + 4;

        for (QuestsClientData.MilestoneProgress m : filtered) {
            float t = m.threshold / (float) max;
            // Example: threshold 10 with max 20 puts the marker 133 pixels above barBottom; the
            // largest threshold lands at barTop.
            int y = barBottom - (int) (barH * t);
            boolean completed = completedCount >= m.threshold;
            int markerColor = completed ? 0xFF22AA22 : 0xFF2A3659;
            graphics.fill(markerLeft, y - 1, markerRight, y + 1, markerColor);

            int labelX = markerRight + 10;
            int labelY = y - 4;
            graphics.drawString(this.font, String.valueOf(m.threshold), labelX, labelY, 0xE5E7EB);

            int bw = 66;
            int bh = 14;
            // The button is right-aligned and centered on the marker; tryClaimMilestoneReward
            // recomputes the same box.
            int bx = milestonesX + milestonesW - bw - 6;
            int by = y - bh / 2;
            if (completed) {
                boolean claimable = !m.rewardClaimed;
                int btnBg = claimable ? 0xFF1E3A8A : 0xFF111827;
                graphics.fill(bx, by, bx + bw, by + bh, btnBg);
                graphics.drawCenteredString(this.font, claimable
                        ? "Réclamer"
                        : "Réclamé", bx + bw / 2, by + 3, 0xFFFFFF);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The selection is looked up fresh and the layout updated, because a tab click since the
        // last frame may have changed it and the hit-tests below use the current widths.
        QuestsClientData.Category selected = null;
        String selectedId = QuestsClientData.selectedCategoryId;
        if (QuestsClientData.categories != null && selectedId != null) {
            for (QuestsClientData.Category c : QuestsClientData.categories) {
                if (c == null || c.id == null) continue;
                if (c.id.equals(selectedId)) {
                    selected = c;
                    break;
                }
            }
        }

        updateLayout(selected);

        // These custom areas are tested before super.mouseClicked, so a click consumed here never
        // reaches a widget.
        if (button == 0 && selected != null && "shoulder".equals(selected.id)) {
            int tw = 70;
            int th = 16;
            int tx = panelX + 10;
            int ty = panelY + 6;
            if (mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + th) {
                ShoulderChecklistScreen.open(this);
                return true;
            }
        }

        if (button == 0 && milestonesAvailable(selected)) {
            int tw = 90;
            int th = 16;
            int tx = panelX + PANEL_W - 10 - 64 - 6 - tw;
            int ty = panelY + 6;
            if (mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + th) {
                // The layout is updated right away so the claim hit-tests use the new widths
                // before the next frame.
                milestonesOpen = !milestonesOpen;
                updateLayout(selected);
                return true;
            }
        }

        // Claims react only to the left button; other clicks and misses fall through to the
        // widgets.
        if (button == 0) {
            if (tryClaimQuestReward(mouseX, mouseY)) return true;
            if (tryClaimMilestoneReward(mouseX, mouseY)) return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Maps a click to one card by dividing grid coordinates by the card step, then tests the claim
     * button inside that card; a hit sends the quest's reward id.
     */
    private boolean tryClaimQuestReward(double mouseX, double mouseY) {
        if (QuestsClientData.categories == null) return false;
        String selectedId = QuestsClientData.selectedCategoryId;
        QuestsClientData.Category selected = null;
        for (QuestsClientData.Category c : QuestsClientData.categories) {
            if (c == null || c.id == null) continue;
            if (c.id.equals(selectedId)) {
                selected = c;
                break;
            }
        }
        if (selected == null || selected.quests == null) return false;

        int columns = getQuestColumns();
        int cardW = columns == 2 ? (questsW - CARD_GAP) / 2 : questsW;

        // Adding scrollY back maps the click to the card under it. Example: with scrollY 40, a
        // click 100 pixels below questsY gives localY 140, row 1 (step 100) and withinY 40, which
        // lies in the button rows 32 to 48.
        double localY = mouseY - questsY + scrollY;
        double localX = mouseX - questsX;
        // Clicks above or below the quest area miss it, as the scissor hides the cards there.
        if (localX < 0 || mouseY < questsY || mouseY >= questsY + questsH) return false;

        int stepX = cardW + CARD_GAP;
        int stepY = CARD_H + CARD_GAP;
        int col = (int) (localX / stepX);
        int row = (int) (localY / stepY);

        // Clicks right of the last column give col >= columns and are ignored.
        if (col < 0 || col >= columns || row < 0) return false;
        int index = row * columns + col;
        if (index < 0 || index >= selected.quests.size()) return false;

        int withinX = (int) (localX - col * stepX);
        int withinY = (int) (localY - row * stepY);
        // Clicks in the gap between cards fall past cardW or CARD_H and are rejected here.
        if (withinX < 0 || withinX > cardW || withinY < 0 || withinY > CARD_H) {
            return false;
        }

        QuestsClientData.QuestProgress q = selected.quests.get(index);
        // Matches render, which shows a claimable button only for completed, unclaimed quests.
        if (!q.completed || q.rewardClaimed) return false;

        int bx = cardW - 82;
        int by = 32;
        int bw = 74;
        int bh = 16;
        if (withinX >= bx && withinX <= bx + bw && withinY >= by && withinY <= by + bh) {
            // Nothing changes locally; the button shows as claimed once rewardClaimed in
            // QuestsClientData becomes true.
            ClientPlayNetworking.send(new ClaimRewardPayload(q.rewardId));
            return true;
        }
        return false;
    }

    private boolean tryClaimMilestoneReward(double mouseX, double mouseY) {
        // Hit-tests the milestone claim buttons only while the panel is open and the click falls
        // inside it.
        if (!milestonesOpen) return false;
        if (QuestsClientData.milestones == null || QuestsClientData.milestones.isEmpty()) return false;

        if (mouseX < milestonesX || mouseX > milestonesX + milestonesW || mouseY < milestonesY || mouseY > milestonesY + milestonesH) {
            return false;
        }

        QuestsClientData.Category selected = null;
        String selectedId = QuestsClientData.selectedCategoryId;
        if (QuestsClientData.categories != null && selectedId != null) {
            for (QuestsClientData.Category c : QuestsClientData.categories) {
                if (c == null || c.id == null) continue;
                if (c.id.equals(selectedId)) {
                    selected = c;
                    break;
                }
            }
        }
        if (!milestonesAvailable(selected)) return false;

        ArrayList<QuestsClientData.MilestoneProgress> filtered = new ArrayList<>();
        for (QuestsClientData.MilestoneProgress m : QuestsClientData.milestones) {
            if (milestoneBelongsToSelected(selected, m)) {
                filtered.add(m);
            }
        }
        if (filtered.isEmpty()) return false;

        // Count and max are computed exactly as in renderMilestones so the button boxes match the
        // drawn ones.
        int completedCount = filtered.get(0).completedCount;
        int max = 0;
        for (QuestsClientData.MilestoneProgress m : filtered) {
            max = Math.max(max, m.threshold);
        }
        if (max <= 0) max = 1;

        // Only reached, unclaimed milestones are tested, so claimed buttons take no clicks; when
        // boxes overlap, the first matching entry wins.
        for (QuestsClientData.MilestoneProgress m : filtered) {
            boolean completed = completedCount >= m.threshold;
            if (!completed || m.rewardClaimed) continue;
            int bw = 66;
            int bh = 14;
            int pad = 10;
            int barW = 12;
            int barX = milestonesX + pad;
            int barTop = milestonesY + 46;
            int barBottom = milestonesY + milestonesH - 14;
            int barH = Math.max(1, barBottom - barTop);

            float t = m.threshold / (float) max;
            int y = barBottom - (int) (barH * t);
            int bx = milestonesX + milestonesW - bw - 6;
            int by = y - bh / 2;
            if (mouseX >= bx && mouseX <= bx + bw && mouseY >= by && mouseY <= by + bh) {
                ClientPlayNetworking.send(new ClaimRewardPayload(m.rewardId));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling outside the quest area, or when everything fits, gets the default handling.
        if (mouseX < questsX || mouseX > questsX + questsW || mouseY < questsY || mouseY > questsY + questsH) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        if (maxScrollY <= 0) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // The scrollY parameter shadows the field, hence this.scrollY. A wheel delta of 1.0 moves
        // the grid up 18 pixels, and the clamp keeps it within the maxScrollY of the last frame.
        this.scrollY = Mth.clamp(this.scrollY - (int) (scrollY * 18), 0, maxScrollY);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the screen is open.
        return false;
    }

    /**
     * Left empty so no background is drawn; only the panel fills are visible.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Capitalizes only the first character and leaves the rest unchanged; null or empty gives an
     * empty string.
     */
    private static String titleCase(String s) {
        if (s == null || s.isEmpty()) return "";
        if (s.length() == 1) return s.toUpperCase(Locale.ROOT);
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Replaces the current screen with a new instance; init runs when it is shown.
     */
    public static void open() {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new QuestsMenuScreen());
    }
}
