/*
 * Stand-in for Minecraft 1.21.1's client LanguageManager: the language code chosen in the options
 * (the game's default "en_us"); choosing one also loads its table into Language.
 */
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class LanguageManager {
    private String selected = "en_us";

    public String getSelected() {
        return selected;
    }

    public void setSelected(String code) {
        selected = code;
        Language.loadFrom(code);
    }
}
