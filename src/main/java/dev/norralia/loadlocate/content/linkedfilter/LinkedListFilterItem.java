/*
 * Stores up to eight entries of three slots each in Create's FILTER_ITEMS component, with the
 * entry count in its own component and the list mode in FILTER_ITEMS_BLACKLIST.
 * getFilterItemHandler builds a fresh handler from FILTER_ITEMS; the summary, getFilterItems and
 * the runtime wrapper all read entries through it, capped by entryCount. The wrapper takes a
 * snapshot of the non-empty entries once, then checks link power on every test.
 */
package dev.norralia.loadlocate.content.linkedfilter;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.foundation.item.ItemHelper;
import com.simibubi.create.foundation.utility.CreateLang;

import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.util.LLLang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Create filter item: a scrollable list of entries. Each entry is a frequency
 * pair plus a filter item; at match time only entries whose channel is fully
 * powered participate (OR semantics, deny-list mode inverts the result). The
 * entry count is a standalone data component; the 24 item slots persist
 * through FILTER_ITEMS.
 */
public class LinkedListFilterItem extends FilterItem {

    public static final int MAX_ENTRIES = 8;
    /**
     * Entry i uses slots 3i and 3i+1 for the two frequency items and 3i+2 for the filter item, so
     * SLOT_COUNT is 24.
     */
    public static final int SLOTS_PER_ENTRY = 3;
    public static final int SLOT_COUNT = MAX_ENTRIES * SLOTS_PER_ENTRY;

    public LinkedListFilterItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * With no component the count is 0; a stored 12 reads as 8 and a negative value reads as 0.
     */
    public static int entryCount(ItemStack filter) {
        return Math.max(0, Math.min(MAX_ENTRIES,
                filter.getOrDefault(LLDataComponents.LINKED_FILTER_ENTRIES.get(), 0)));
    }

    public static boolean isBlacklist(ItemStack filter) {
        return filter.getOrDefault(AllDataComponents.FILTER_ITEMS_BLACKLIST, false);
    }

    public ItemStackHandler getFilterItemHandler(ItemStack stack) {
        // A new handler on each call, so edits to it reach the stack only if something writes them
        // back.
        ItemStackHandler inv = new ItemStackHandler(SLOT_COUNT);
        ItemContainerContents contents = stack.getOrDefault(AllDataComponents.FILTER_ITEMS, ItemContainerContents.EMPTY);
        ItemHelper.fillItemStackHandler(contents, inv);
        return inv;
    }

    @Override
    public List<Component> makeSummary(ItemStack filter) {
        List<Component> list = new ArrayList<>();
        int entries = entryCount(filter);
        // With no entries the summary is empty, whichever list mode is set.
        if (entries == 0)
            return Collections.emptyList();

        ItemStackHandler items = getFilterItemHandler(filter);
        list.add((isBlacklist(filter) ? CreateLang.translateDirect("gui.filter.deny_list")
                : CreateLang.translateDirect("gui.filter.allow_list")).withStyle(ChatFormatting.GOLD));

        int shown = 0;
        for (int i = 0; i < entries; i++) {
            // Lists at most four names. The "- ..." line is only added when a fifth entry exists,
            // since the check runs at the top of that iteration.
            if (shown >= 4) {
                list.add(Component.literal("- ...").withStyle(ChatFormatting.DARK_GRAY));
                break;
            }
            ItemStack target = items.getStackInSlot(i * SLOTS_PER_ENTRY + 2);
            Component name = target.isEmpty() ? LLLang.component("gui.linked_filter.empty_entry") : target.getHoverName();
            list.add(Component.literal("- ").append(name).withStyle(ChatFormatting.GRAY));
            shown++;
        }
        return list;
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // Opens on the main-hand stack; the screen closes itself once that stack changes.
        return LinkedFilterMenu.create(id, inv, player.getMainHandItem());
    }

    @Override
    public DataComponentType<?> getComponentType() {
        return AllDataComponents.FILTER_ITEMS;
    }

    @Override
    public FilterItemStack makeStackWrapper(ItemStack filter) {
        return new LinkedFilterItemStack(filter);
    }

    @Override
    public ItemStack[] getFilterItems(ItemStack stack) {
        // Ignores link signals; a deny list yields no items.
        if (isBlacklist(stack))
            return new ItemStack[0];
        ItemStackHandler items = getFilterItemHandler(stack);
        List<ItemStack> out = new ArrayList<>();
        // Slots past the entry count are ignored, even if they still hold items.
        for (int i = 0; i < entryCount(stack); i++) {
            ItemStack target = items.getStackInSlot(i * SLOTS_PER_ENTRY + 2);
            if (!target.isEmpty())
                out.add(target);
        }
        return out.toArray(ItemStack[]::new);
    }

    /** Runtime filter: OR over entries whose channel is fully powered. */
    public static class LinkedFilterItemStack extends FilterItemStack {

        /** Per-entry [freq1, freq2, subject]. */
        private final List<ItemStack[]> entries = new ArrayList<>();
        private final boolean blacklist;

        /**
         * Entries whose filter slot is empty are dropped. The frequency stacks are taken when the
         * wrapper is built, so later edits to the item need a new wrapper.
         */
        public LinkedFilterItemStack(ItemStack filter) {
            super(filter);
            ItemStackHandler items = ((LinkedListFilterItem) filter.getItem()).getFilterItemHandler(filter);
            int count = entryCount(filter);
            for (int i = 0; i < count; i++) {
                ItemStack target = items.getStackInSlot(i * SLOTS_PER_ENTRY + 2);
                if (target.isEmpty())
                    continue;
                entries.add(new ItemStack[] {
                        items.getStackInSlot(i * SLOTS_PER_ENTRY),
                        items.getStackInSlot(i * SLOTS_PER_ENTRY + 1),
                        target
                });
            }
            blacklist = isBlacklist(filter);
        }

        @Override
        public boolean test(Level level, ItemStack stack, boolean respectNBT) {
            // Entries are checked in order, and one counts only while its channel is at full
            // power. The first powered match returns !blacklist, so in deny-list mode, with no
            // powered channel, every stack passes.
            for (ItemStack[] e : entries) {
                if (!LinkSignal.isActive(level, e[0], e[1]))
                    continue;
                // A new wrapper for the filter item is built on each test call.
                if (FilterItemStack.of(e[2]).test(level, stack, respectNBT))
                    return !blacklist;
            }
            return blacklist;
        }

        @Override
        public boolean test(Level level, FluidStack stack, boolean respectNBT) {
            // Same rules as the item test, applied to fluids.
            for (ItemStack[] e : entries) {
                if (!LinkSignal.isActive(level, e[0], e[1]))
                    continue;
                if (FilterItemStack.of(e[2]).test(level, stack, respectNBT))
                    return !blacklist;
            }
            return blacklist;
        }
    }
}
