// Stand-in for Create's AbstractFilterMenu: player inventory slots (hotbar first), then ghost slots of the filter; saved into the filter on close.
package com.simibubi.create.content.logistics.filter;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.foundation.item.ItemHelper;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public abstract class AbstractFilterMenu extends AbstractContainerMenu {
    public final Player player;
    public final Inventory playerInventory;
    public ItemStack contentHolder;
    public ItemStackHandler ghostInventory;

    protected AbstractFilterMenu(MenuType<?> type, int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        this(type, id, inv, ItemStack.STREAM_CODEC.decode(extraData));
    }

    protected AbstractFilterMenu(MenuType<?> type, int id, Inventory inv, ItemStack filterItem) {
        super(type, id);
        playerInventory = inv;
        player = inv.player;
        contentHolder = filterItem;
        initAndReadInventory(filterItem);
        int x = getPlayerInventoryXOffset(), y = getPlayerInventoryYOffset();
        for (int i = 0; i < 9; i++) addSlot(new Slot(inv, i, x + i * 18, y + 58));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) addSlot(new Slot(inv, 9 + r * 9 + c, x + c * 18, y + r * 18));
        addFilterSlots();
    }

    protected abstract int getPlayerInventoryXOffset();

    protected abstract int getPlayerInventoryYOffset();

    protected abstract void addFilterSlots();

    protected abstract ItemStackHandler createGhostInventory();

    protected void initAndReadInventory(ItemStack filterItem) {
        ghostInventory = createGhostInventory();
    }

    protected void saveData(ItemStack filterItem) {
        filterItem.set(AllDataComponents.FILTER_ITEMS, ItemHelper.containerContentsFromHandler(ghostInventory));
    }

    // Ghost slots take a copy of one of the cursor stack (or clear); the held filter cannot be moved.
    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId == playerInventory.selected && type != ClickType.THROW) return;
        if (slotId < 36) {
            super.clicked(slotId, button, type, player);
        } else if (type != ClickType.THROW) {
            // A creative middle-click (CLONE) sets the ghost slot like any other click here; in
            // Create it instead fills an empty cursor with a full stack of the slot's item.
            getSlot(slotId).set(getCarried().isEmpty() ? ItemStack.EMPTY : getCarried().copyWithCount(1));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index >= 36) {
            getSlot(index).set(ItemStack.EMPTY);
            return ItemStack.EMPTY;
        }
        ItemStack stack = getSlot(index).getItem();
        for (int i = 36; i < slots.size() && !stack.isEmpty(); i++) {
            if (getSlot(i).hasItem()) continue;
            getSlot(i).set(stack.copyWithCount(1));
            break;
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.getMainHandItem() == contentHolder;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide) saveData(contentHolder);
    }
}
