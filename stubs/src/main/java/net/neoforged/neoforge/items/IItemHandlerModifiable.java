// Stand-in for NeoForge's IItemHandlerModifiable: an item handler whose slots can be set; insert and extract are written over the slots here.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);

    @Override
    default ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack here = getStackInSlot(slot);
        if (!here.isEmpty() && !ItemStack.isSameItemSameComponents(here, stack)) return stack;
        int n = Math.min(Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - here.getCount(), stack.getCount());
        if (n <= 0) return stack;
        if (!simulate) setStackInSlot(slot, stack.copyWithCount(here.getCount() + n));
        return stack.copyWithCount(stack.getCount() - n);
    }

    @Override
    default ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = getStackInSlot(slot);
        int n = Math.min(amount, Math.min(here.getCount(), here.getMaxStackSize()));
        if (here.isEmpty() || n <= 0) return ItemStack.EMPTY;
        if (!simulate) setStackInSlot(slot, here.copyWithCount(here.getCount() - n));
        return here.copyWithCount(n);
    }
}
