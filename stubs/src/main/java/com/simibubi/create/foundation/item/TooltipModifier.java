// Stand-in for Create's TooltipModifier: extra tooltip lines per item, kept in REGISTRY by the item they belong to.
package com.simibubi.create.foundation.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface TooltipModifier {
    Map<Item, TooltipModifier> REGISTRY = new HashMap<>();
    TooltipModifier EMPTY = (stack, tooltip) -> {
    };

    void modify(ItemStack stack, List<Component> tooltip);

    default TooltipModifier andThen(TooltipModifier after) {
        return after == EMPTY ? this : (stack, tooltip) -> {
            modify(stack, tooltip);
            after.modify(stack, tooltip);
        };
    }

    static TooltipModifier mapNull(TooltipModifier modifier) {
        return modifier == null ? EMPTY : modifier;
    }
}
