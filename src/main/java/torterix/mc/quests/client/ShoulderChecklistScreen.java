/*
 * Draws a scrollable checklist of the species listed in QuestsClientData.shoulderableSpecies,
 * ticking those also present in shoulderMountedSpecies. init computes the centred panel and list
 * rectangles. render recomputes maxScrollY from the list size on every frame, and mouseScrolled
 * reads that value. Each row resolves a dex number and display name through reflective best-effort
 * lookups that return fallbacks instead of throwing. Escape goes back to the screen that opened
 * it.
 */
package torterix.mc.quests.client;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

@Environment(EnvType.CLIENT)
public final class ShoulderChecklistScreen extends Screen {

    private static final int PANEL_W = 380;
    private static final int PANEL_H = 360;
    private static final int HEADER_H = 26;

    private int panelX;
    private int panelY;

    private int scrollY = 0;
    private int maxScrollY = 0;

    private int listX;
    private int listY;
    private int listW;
    private int listH;

    /**
     * Screen to return to on close; may be null.
     */
    private final Screen parent;

    public ShoulderChecklistScreen(Screen parent) {
        // The title is a fixed literal and does not go through QuestsI18n, so it ignores the
        // server-sent language code.
        super(Component.literal("Pokémon épaulables"));
        this.parent = parent;
    }

    // On se protège via try/catch + réflexion *best-effort*.
    private static int getPokedexNumberBestEffort(String speciesId) {
        // -1 means no number is available, and render then omits the dex prefix.
        if (speciesId == null || speciesId.isEmpty()) return -1;
        try {
            // tryParse gives null for a malformed id instead of throwing.
            net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.tryParse(speciesId);
            if (rl == null) return -1;

            // On ne "cast" PAS sur un type spécifique.
            // On essaie seulement de récupérer un Species object via l'API connue.
            Object species = PokemonSpecies.getByIdentifier(rl);
            if (species == null) return -1;

            // Essaye d'abord d'utiliser une méthode probable vers le numéro de national dex.
            for (java.lang.reflect.Method m : species.getClass().getMethods()) {
                // Only zero-argument methods returning int or Integer whose lower-cased name
                // contains "dex" or "national" are tried. The first one yielding a positive value
                // wins, and getMethods has no fixed order.
                if (m.getParameterCount() != 0) continue;
                Class<?> rt = m.getReturnType();
                if (rt != int.class && rt != Integer.class) continue;
                String n = m.getName().toLowerCase(java.util.Locale.ROOT);
                if (n.contains("dex") || n.contains("pokedex") || n.contains("national")) {
                    try {
                        Object v = m.invoke(species);
                        if (v instanceof Integer i && i > 0) return i;
                    } catch (Throwable ignored) {}
                }
            }

            // Fallback: certains champs publics.
            for (java.lang.reflect.Field f : species.getClass().getFields()) {
                // Public int or Integer fields are checked with the same name and positivity
                // rules.
                Class<?> rt = f.getType();
                if (rt != int.class && rt != Integer.class) continue;
                String n = f.getName().toLowerCase(java.util.Locale.ROOT);
                if (n.contains("dex") || n.contains("pokedex") || n.contains("national")) {
                    try {
                        Object v = f.get(species);
                        if (v instanceof Integer i && i > 0) return i;
                    } catch (Throwable ignored) {}
                }
            }

            return -1;
        } catch (Throwable ignored) {
            // Any failure, including a missing class or linkage error, ends in -1 so a row never
            // breaks rendering.
            return -1;
        }
    }

    /**
     * Convertit un speciesId (ex: "cobblemon:mandibuzz") vers un nom localisé côté client.
     * Objectif: éviter d'afficher l'ID brut dans la checklist.
     *
     * Stratégie (ordre):
     * 1) Essai d'obtenir un objet PokemonSpecies via l'API Cobblemon et d'appeler une méthode qui renvoie un nom localisable.
     * 2) Fallback via clés de traduction Minecraft communes.
     * 3) Sinon: retourne speciesId (dernier recours).
     */
    private static String translateSpeciesIdBestEffort(String speciesId) {
        // Null or empty ids render as an empty name.
        if (speciesId == null || speciesId.isEmpty()) return "";

        try {
            net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.tryParse(speciesId);
            if (rl == null) return speciesId;

            // 1) Best-effort via PokemonSpecies
            try {
                // Tries zero-argument methods whose names contain name, display, translated or
                // local. A Component result is flattened with getString, a String is used as is,
                // and the first non-empty value is returned.
                Object species = PokemonSpecies.getByIdentifier(rl);
                if (species != null) {
                    for (java.lang.reflect.Method m : species.getClass().getMethods()) {
                        if (m.getParameterCount() != 0) continue;
                        String n = m.getName().toLowerCase(java.util.Locale.ROOT);
                        // cherche ce qui ressemble à un nom/label
                        if (!(n.contains("name") || n.contains("display") || n.contains("translated") || n.contains("local"))) {
                            continue;
                        }
                        try {
                            Object v = m.invoke(species);
                            if (v instanceof Component c) {
                                String s = c.getString();
                                if (s != null && !s.isEmpty()) return s;
                            } else if (v instanceof String s) {
                                if (!s.isEmpty()) return s;
                            }
                        } catch (Throwable ignored) {}
                    }
                }
            } catch (Throwable ignored) {
            }

            // 2) Fallback traductions Minecraft
            String path = rl.getPath();
            // toLanguageKey builds prefix.namespace.path, e.g. "cobblemon:mandibuzz" gives
            // "cobblemon.species.cobblemon.mandibuzz". It stays null if that call throws.
            String keyFromRl = null;
            try {
                keyFromRl = rl.toLanguageKey("cobblemon.species");
            } catch (Throwable ignored) {
            }

            // Candidates are tried in this order. The first whose translation differs from the key
            // itself wins, because an untranslated key comes back unchanged.
            String[] keys = new String[]{
                    keyFromRl,
                    "cobblemon.species." + path + ".name",
                    "cobblemon.species." + rl.getNamespace() + "." + path + ".name",
                    "cobblemon.species." + path,
                    "cobblemon.species." + rl.getNamespace() + "." + path,
                    "cobblemon.species." + path + ".display_name",
                    "cobblemon.species." + rl.getNamespace() + "." + path + ".display_name",
                    "species." + rl.getNamespace() + "." + path,
                    "pokemon." + rl.getNamespace() + "." + path,
                    "cobblemon.pokemon." + path,
                    "cobblemon.pokemon." + rl.getNamespace() + "." + path,
                    "cobblemon.pokemon." + path + ".name",
                    "cobblemon.pokemon." + rl.getNamespace() + "." + path + ".name"
            };

            for (String k : keys) {
                // Skips keyFromRl when it could not be built.
                if (k == null || k.isEmpty()) continue;
                String translated = Component.translatable(k).getString();
                if (translated != null && !translated.isEmpty() && !translated.equals(k)) {
                    return translated;
                }
            }

            // With no lookup succeeding, the raw id is shown.
            return speciesId;
        } catch (Throwable ignored) {
            return speciesId;
        }
    }

    @Override
    protected void init() {
        super.init();
        // Reset on every init, including window resizes, so the list starts at the top.
        scrollY = 0;

        // Centres the fixed-size panel, e.g. width 480 gives panelX (480 - 380) / 2 = 50.
        panelX = (this.width - PANEL_W) / 2;
        panelY = (this.height - PANEL_H) / 2;

        // The list sits 12 px inside each side and below the header, giving listW 356 and listH
        // 360 - 26 - 20 = 314.
        listX = panelX + 12;
        listY = panelY + HEADER_H + 10;
        listW = PANEL_W - 24;
        listH = PANEL_H - HEADER_H - 20;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int shadow = 0x66000000;
        graphics.fill(panelX + 3, panelY + 3, panelX + PANEL_W + 3, panelY + PANEL_H + 3, shadow);

        int border = 0xFF2A3659;
        int panelBg = 0xFF0B1020;
        graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, panelBg);
        graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + 1, border);
        graphics.fill(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, border);
        graphics.fill(panelX, panelY, panelX + 1, panelY + PANEL_H, border);
        graphics.fill(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + PANEL_H, border);

        int headerBg = 0xFF101A33;
        graphics.fill(panelX + 1, panelY + 1, panelX + PANEL_W - 1, panelY + HEADER_H, headerBg);
        graphics.drawCenteredString(this.font, this.title, panelX + PANEL_W / 2, panelY + 8, 0xFFFFFF);

        List<String> list = QuestsClientData.shoulderableSpecies;
        // Copied into a set each frame for constant-time membership checks per row.
        Set<String> done = new HashSet<>(QuestsClientData.shoulderMountedSpecies);
        int rowH = 14;
        // Example: 30 species at 14 px is 420, so maxScrollY is 420 - 314 = 106.
        int totalH = list == null ? 0 : (list.size() * rowH);
        maxScrollY = Math.max(0, totalH - listH);
        // Clamps again in case the list shrank since the last frame.
        scrollY = Mth.clamp(scrollY, 0, maxScrollY);

        // Rows scrolled outside the list rectangle are clipped by the scissor.
        graphics.enableScissor(listX, listY, listX + listW, listY + listH);

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                int y = listY + i * rowH - scrollY;
                String id = list.get(i);
                boolean checked = done.contains(id);

                // Both reflective lookups run for every row on every frame, with no caching.
                int dex = getPokedexNumberBestEffort(id);
                // Pads to three digits, e.g. 25 becomes "#025 ", while four-digit numbers print in
                // full.
                String dexLabel = dex > 0 ? String.format(java.util.Locale.ROOT, "#%03d ", dex) : "";

                String label = (checked ? "[x] " : "[ ] ") + dexLabel + translateSpeciesIdBestEffort(id);
                int c = checked ? 0x55FF55 : 0xE5E7EB;
                graphics.drawString(this.font, label, listX + 4, y, c);
            }
        }

        // Disabled before super.render so the screen's own widgets are not clipped to the list.
        graphics.disableScissor();

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling outside the list rectangle goes to the default handling.
        if (mouseX < listX || mouseX > listX + listW || mouseY < listY || mouseY > listY + listH) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        if (maxScrollY <= 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // The parameter shadows the field, hence this.scrollY. Each wheel unit moves 18 px, e.g.
        // 1.0 upward from 10 clamps to 0.
        this.scrollY = Mth.clamp(this.scrollY - (int)(scrollY * 18), 0, maxScrollY);
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps single-player running while the checklist is open.
        return false;
    }

    /**
     * Intentionally draws nothing, so no background is rendered behind the panel.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Pas de blur/fond du monde.
    }

    @Override
    public void onClose() {
        // Retour explicite à l'écran précédent (Échap)
        Minecraft mc = Minecraft.getInstance();
        // With a parent, Escape restores it; without one the default close behaviour applies.
        if (parent != null) {
            mc.setScreen(parent);
            return;
        }
        super.onClose();
    }

    /**
     * Replaces the current screen; pass the caller as parent so closing returns to it.
     */
    public static void open(Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new ShoulderChecklistScreen(parent));
    }
}
