package dev.norralia.loadlocate.content.linkedfilter;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.logistics.filter.AbstractFilterMenu;

import dev.norralia.loadlocate.network.LLPackets;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.registry.LLMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Menu of the Linked Filter. Each entry has three ghost slots (two frequency
 * items and a filter item); a window of visible cards is scrolled over the
 * entries. Entry count and list mode are written to the item in saveData.
 */
public class LinkedFilterMenu extends AbstractFilterMenu {

    public static final int WIDTH = 214;
    public static final int HEIGHT = 128;

    public static final int CARD_X = 8;
    public static final int CARD_Y0 = 18;
    public static final int CARD_W = 198;
    public static final int CARD_H = 40;
    public static final int CARD_PITCH = 44;
    public static final int VISIBLE_CARDS = 2;

    /** Where inactive slots are parked so they can never be clicked. */
    public static final int OFFSCREEN = -10_000;

    /** Working copy of the entry count, kept in sync with the component. */
    public int entries;
    public boolean blacklist;
    /** First visible entry (index 0 = top card). */
    public int scroll;
    /** Per-entry channel power shown by the screen. */
    public int[] powers = new int[LinkedListFilterItem.MAX_ENTRIES];

    /**
     * Counts broadcastChanges calls so powers are sent only on every tenth one.
     */
    private int syncTimer;

    public LinkedFilterMenu(MenuType<?> type, int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(type, id, inv, extraData);
    }

    public LinkedFilterMenu(MenuType<?> type, int id, Inventory inv, ItemStack filterItem) {
        super(type, id, inv, filterItem);
    }

    public static LinkedFilterMenu create(int id, Inventory inv, ItemStack stack) {
        return new LinkedFilterMenu(LLMenuTypes.LINKED_FILTER.get(), id, inv, stack);
    }

    @Override
    protected int getPlayerInventoryXOffset() {
        return 38;
    }

    @Override
    protected int getPlayerInventoryYOffset() {
        // Player inventory starts 22px below the card stack, leaving room for the bottom bar.
        return HEIGHT + 22;
    }

    @Override
    protected void addFilterSlots() {
        // All 8 entries get slots up front, 24 in total, so slot indices never shift when entries
        // are added or removed; only their positions change.
        for (int e = 0; e < LinkedListFilterItem.MAX_ENTRIES; e++) {
            for (int k = 0; k < LinkedListFilterItem.SLOTS_PER_ENTRY; k++) {
                addSlot(new SlotItemHandler(ghostInventory,
                        e * LinkedListFilterItem.SLOTS_PER_ENTRY + k, OFFSCREEN, OFFSCREEN));
            }
        }
        // Parks every slot not in the visible window offscreen before the menu is first shown.
        layoutSlots();
    }

    @Override
    protected ItemStackHandler createGhostInventory() {
        return ((LinkedListFilterItem) contentHolder.getItem()).getFilterItemHandler(contentHolder);
    }

    @Override
    protected void initAndReadInventory(ItemStack filterItem) {
        super.initAndReadInventory(filterItem);
        // The count is clamped by entryCount, so a stored value outside 0..8 cannot index past the
        // ghost slots.
        entries = LinkedListFilterItem.entryCount(filterItem);
        blacklist = LinkedListFilterItem.isBlacklist(filterItem);
    }

    @Override
    protected void saveData(ItemStack filterItem) {
        super.saveData(filterItem);
        filterItem.set(AllDataComponents.FILTER_ITEMS_BLACKLIST, blacklist);
        filterItem.set(LLDataComponents.LINKED_FILTER_ENTRIES.get(), entries);
        // No entries in allow-list mode: leave the item without these components.
        if (entries == 0 && !blacklist) {
            filterItem.remove(AllDataComponents.FILTER_ITEMS_BLACKLIST);
            filterItem.remove(LLDataComponents.LINKED_FILTER_ENTRIES.get());
        }
    }

    public static int cardY(int visibleIndex) {
        return CARD_Y0 + visibleIndex * CARD_PITCH;
    }

    /** Places the visible window's three slots per card, parks the rest. */
    public void layoutSlots() {
        for (int e = 0; e < LinkedListFilterItem.MAX_ENTRIES; e++) {
            int visible = e - scroll;
            // A slot is shown only for an existing entry inside the window; e.g. scroll 3 shows
            // entries 3 and 4 at cards 0 and 1.
            boolean shown = e < entries && visible >= 0 && visible < VISIBLE_CARDS;
            int y = shown ? cardY(visible) + 14 : OFFSCREEN;
            place(e * LinkedListFilterItem.SLOTS_PER_ENTRY, shown ? CARD_X + 7 : OFFSCREEN, y);
            place(e * LinkedListFilterItem.SLOTS_PER_ENTRY + 1, shown ? CARD_X + 27 : OFFSCREEN, y);
            // Third slot holds the filter item.
            place(e * LinkedListFilterItem.SLOTS_PER_ENTRY + 2, shown ? CARD_X + 89 : OFFSCREEN, y);
        }
    }

    private void place(int ghostIndex, int x, int y) {
        // Ghost slots are the last 24 menu slots (see addFilterSlots).
        Slot slot = slots.get(36 + ghostIndex);
        slot.x = x;
        slot.y = y;
    }

    public int maxScroll() {
        // With 5 entries and 2 visible cards the last scroll is 3; with 2 or fewer it stays 0.
        return Math.max(0, entries - VISIBLE_CARDS);
    }

    public void setScroll(int value) {
        scroll = Math.max(0, Math.min(maxScroll(), value));
        layoutSlots();
    }

    /** Adds an empty entry; returns false when already at the cap. */
    public boolean addEntry() {
        if (entries >= LinkedListFilterItem.MAX_ENTRIES)
            return false;
        // Clears the new entry's slots first so leftovers from a removed entry do not reappear.
        for (int k = 0; k < LinkedListFilterItem.SLOTS_PER_ENTRY; k++)
            ghostInventory.setStackInSlot(entries * LinkedListFilterItem.SLOTS_PER_ENTRY + k, ItemStack.EMPTY);
        entries++;
        // Scrolls down just far enough for the new entry to be visible, never up.
        setScroll(Math.max(scroll, entries - VISIBLE_CARDS));
        return true;
    }

    /** Removes an entry and shifts the rest up. */
    public void removeEntry(int index) {
        if (index < 0 || index >= entries)
            return;
        // Shifts each later entry up one place so entries stay contiguous from index 0.
        for (int e = index; e < entries - 1; e++)
            for (int k = 0; k < LinkedListFilterItem.SLOTS_PER_ENTRY; k++)
                ghostInventory.setStackInSlot(e * LinkedListFilterItem.SLOTS_PER_ENTRY + k,
                        ghostInventory.getStackInSlot((e + 1) * LinkedListFilterItem.SLOTS_PER_ENTRY + k));
        for (int k = 0; k < LinkedListFilterItem.SLOTS_PER_ENTRY; k++)
            ghostInventory.setStackInSlot((entries - 1) * LinkedListFilterItem.SLOTS_PER_ENTRY + k, ItemStack.EMPTY);
        entries--;
        // Scroll may now exceed maxScroll, so it is clamped again and the slots re-laid out.
        setScroll(scroll); // re-clamp + re-layout
        // Marks every ghost slot changed so the shifted contents are synced.
        for (int i = 0; i < LinkedListFilterItem.SLOT_COUNT; i++)
            slots.get(36 + i).setChanged();
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Only the server side computes powers; the client receives them by packet.
        if (!(player instanceof ServerPlayer sp))
            return;
        if (++syncTimer % 10 != 0)
            return;
        int[] p = new int[LinkedListFilterItem.MAX_ENTRIES];
        // Entries past the count stay 0 in the array sent to the client.
        for (int e = 0; e < entries; e++)
            p[e] = LinkSignal.strength(sp.level(),
                    ghostInventory.getStackInSlot(e * LinkedListFilterItem.SLOTS_PER_ENTRY),
                    ghostInventory.getStackInSlot(e * LinkedListFilterItem.SLOTS_PER_ENTRY + 1));
        PacketDistributor.sendToPlayer(sp, new LLPackets.LinkedFilterPowers(p));
    }
}
