// Stand-in for Minecraft's Component: chat text, literal or translated, with siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    /** The text as English, translated through the loaded lang files. */
    String getString();

    ComponentContents getContents();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(new ComponentContents.Literal(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
