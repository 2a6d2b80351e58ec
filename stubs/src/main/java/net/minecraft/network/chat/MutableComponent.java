// Stand-in for Minecraft's MutableComponent: a component that siblings and formatting are added to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) {
        return append(Component.literal(s));
    }

    /**
     * Only adds the formats to a set, unlike Minecraft, where a later colour replaces an earlier
     * one and RESET clears the style.
     */
    public MutableComponent withStyle(ChatFormatting... formats) {
        Collections.addAll(style, formats);
        return this;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contents.text());
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(contents);
        c.siblings.addAll(siblings);
        c.style.addAll(style);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.contents.equals(contents) && c.siblings.equals(siblings) && c.style.equals(style);
    }

    @Override
    public int hashCode() {
        return contents.hashCode() * 31 + siblings.hashCode();
    }

    @Override
    public String toString() {
        return getString();
    }
}
