// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armour slots and the offhand (slot 40).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int OFFHAND_SLOT = 40;

    public final Player player;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < 36 ? items.get(slot) : slot < 40 ? armor.get(slot - 36) : offhand.get(0);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 36) items.set(slot, stack);
        else if (slot < 40) armor.set(slot - 36, stack);
        else offhand.set(0, stack);
    }

    /** Adds the whole stack where it fits, first onto like stacks, then into empty main slots; the stack shrinks by what went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Minecraft first tries the selected hotbar slot and then the offhand for a like stack;
        // this stub looks only through the 36 main slots in order.
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int n = Math.min(stack.getCount(), getMaxStackSize(s) - s.getCount());
                if (n > 0) {
                    s.grow(n);
                    stack.shrink(n);
                }
            }
        }
        for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(getMaxStackSize(stack)));
            }
        }
        return stack.isEmpty();
    }

    /** Every stack ticks with the slot it is in. */
    public void tick() {
        // Minecraft numbers each slot within its own list and skips empty stacks, so armour gets 0
        // to 3 and the offhand 0; this stub passes 36 to 40.
        for (int i = 0; i < getContainerSize(); i++)
            getItem(i).inventoryTick(player.level(), player, i, i == selected);
    }

    public ListTag save(ListTag list) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            t.putInt("Slot", i);
            t.put("Item", ItemStack.CODEC.write(getItem(i)));
            list.add(t);
        }
        return list;
    }

    public void load(ListTag list) {
        for (Tag e : list) {
            CompoundTag t = (CompoundTag) e;
            setItem(t.getInt("Slot"), ItemStack.CODEC.read(t.get("Item")));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
