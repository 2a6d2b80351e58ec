// Stand-in for Minecraft's ChestMenu: 27 container slots over the player's 36.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    private ChestMenu(int id, Inventory inventory, Container container) {
        super(MenuType.GENERIC_9x3, id);
        this.container = container;
        // Minecraft's ChestMenu also checks the container size and calls startOpen here, and calls
        // stopOpen when the menu is removed; this stub does neither.
        for (int i = 0; i < 27; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 0; i < 27; i++) addSlot(new Slot(inventory, i + 9, 8 + i % 9 * 18, 85 + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, 143));
    }

    public static ChestMenu threeRows(int id, Inventory inventory) {
        return new ChestMenu(id, inventory, new SimpleContainer(27));
    }

    public static ChestMenu threeRows(int id, Inventory inventory, Container container) {
        return new ChestMenu(id, inventory, container);
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < 27 ? !moveItemStackTo(stack, 27, 63, true) : !moveItemStackTo(stack, 0, 27, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
