// Stand-in for Create's ItemHelper: copies between an item handler and an ItemContainerContents component.
package com.simibubi.create.foundation.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ItemHelper {
    public static void fillItemStackHandler(ItemContainerContents contents, ItemStackHandler inv) {
        for (int i = 0; i < Math.min(contents.getSlots(), inv.getSlots()); i++) inv.setStackInSlot(i, contents.getStackInSlot(i).copy());
    }

    public static ItemContainerContents containerContentsFromHandler(ItemStackHandler inv) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < inv.getSlots(); i++) items.add(inv.getStackInSlot(i).copy());
        return ItemContainerContents.fromItems(items);
    }
}
