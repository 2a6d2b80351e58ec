// Stand-in for Catnip's LangBuilder: builds a translated component under a namespace, styled, for goggle tooltips.
package net.createmod.catnip.lang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * translate appends namespace.key parts to one component; forGoggles adds that component behind 4
 * + indents spaces.
 */
public class LangBuilder {
    private final String namespace;
    private MutableComponent component = Component.empty();

    public LangBuilder(String namespace) {
        this.namespace = namespace;
    }

    public LangBuilder translate(String key, Object... args) {
        component.append(Component.translatable(namespace + "." + key, args));
        return this;
    }

    public LangBuilder style(ChatFormatting format) {
        component.withStyle(format);
        return this;
    }

    public MutableComponent component() {
        return component;
    }

    public void forGoggles(List<? super MutableComponent> tooltip) {
        forGoggles(tooltip, 0);
    }

    public void forGoggles(List<? super MutableComponent> tooltip, int indents) {
        tooltip.add(Component.literal(" ".repeat(4 + indents)).append(component));
    }
}
