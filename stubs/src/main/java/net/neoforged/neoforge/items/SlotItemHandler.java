// Stand-in for NeoForge's SlotItemHandler: a menu slot backed by a slot of an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.Slot;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(view(itemHandler), index, x, y);
        this.itemHandler = itemHandler;
    }

    private static Container view(IItemHandler h) {
        return new Container() {
            @Override
            public int getContainerSize() {
                return h.getSlots();
            }

            @Override
            public ItemStack getItem(int slot) {
                return h.getStackInSlot(slot);
            }

            @Override
            public void setItem(int slot, ItemStack stack) {
                ((IItemHandlerModifiable) h).setStackInSlot(slot, stack);
            }
        };
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && itemHandler.isItemValid(getContainerSlot(), stack);
    }

    /**
     * Only this no-argument limit is overridden here; NeoForge also overrides the per-stack form,
     * probing the handler with a simulated insert.
     */
    @Override
    public int getMaxStackSize() {
        return itemHandler.getSlotLimit(getContainerSlot());
    }

    @Override
    public ItemStack remove(int amount) {
        return itemHandler.extractItem(getContainerSlot(), amount, false);
    }
}
