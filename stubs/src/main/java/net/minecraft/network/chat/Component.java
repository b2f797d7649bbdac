/*
 * Stand-in for Minecraft 1.21.1's chat Component: a literal text or a translation key with
 * arguments, followed by appended siblings. getString() gives the plain text, a translation being
 * looked up in the current Language.
 */
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    String getString();

    MutableComponent copy();
}
