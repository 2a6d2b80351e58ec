// Stand-in for Create's KineticStats: the tooltip part of kinetic block items (no stress table here, so it adds nothing).
package com.simibubi.create.foundation.item;

import com.simibubi.create.content.kinetics.base.IRotate;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class KineticStats implements TooltipModifier {
    public static KineticStats create(Item item) {
        return item instanceof BlockItem bi && bi.getBlock() instanceof IRotate ? new KineticStats() : null;
    }

    @Override
    public void modify(ItemStack stack, List<Component> tooltip) {
    }
}
