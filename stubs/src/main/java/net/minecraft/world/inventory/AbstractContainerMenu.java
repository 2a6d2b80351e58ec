// Stand-in for Minecraft's AbstractContainerMenu: slots, the cursor stack, clicks, shift-moves and sync to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack lastCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            lastSlots.set(i, slots.get(i).getItem().copy());
            items.add(lastSlots.get(i).copy());
        }
        lastCarried = carried.copy();
        if (synchronizer != null) synchronizer.sendInitialData(this, items, lastCarried.copy());
    }

    /** Sends every slot that changed since the last call, and the cursor stack. */
    public void broadcastChanges() {
        // Minecraft also sends data slots and notifies slot listeners; this stub has neither.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                lastSlots.set(i, now.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.copy());
            }
        }
        if (!ItemStack.matches(lastCarried, carried)) {
            lastCarried = carried.copy();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, carried.copy());
        }
    }

    /** A slot content from the server. */
    public void setItem(int slot, ItemStack stack) {
        Slot s = getSlot(slot);
        if (!ItemStack.matches(s.getItem(), stack)) s.set(stack);
    }

    public void initializeContents(List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < slots.size(); i++) setItem(i, items.get(i));
        this.carried = carried;
    }

    /** A click on a slot: pick up, put down, swap or merge with the cursor stack, or shift-move. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId == -999) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved);
                 moved = quickMoveStack(player, slotId)) {
            }
            return;
        }
        // Minecraft also handles SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL clicks; this stub
        // returns without any change for them.
        if (type != ClickType.PICKUP) return;
        ItemStack here = slot.getItem();
        if (carried.isEmpty()) {
            if (!here.isEmpty() && slot.mayPickup(player)) {
                int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                carried = slot.remove(n);
            }
        } else if (slot.mayPlace(carried)) {
            if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                slot.set(carried);
                carried = here;
            }
        }
        slot.setChanged();
    }

    /** The menu closes: the cursor stack goes back to the player. */
    public void removed(Player player) {
        // Minecraft drops the stack when the player is dead or has disconnected; this stub always
        // tries the inventory first.
        if (!carried.isEmpty() && !player.level().isClientSide) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int n = Math.min(stack.getCount(), max - here.getCount());
                    if (n > 0) {
                        stack.shrink(n);
                        here.grow(n);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}
