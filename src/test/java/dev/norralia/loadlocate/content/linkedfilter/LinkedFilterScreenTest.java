/*
 * Drives the linked list filter end to end on a host with both a server player and a client. The
 * player holds the filter and uses it to open a client screen over a server menu. The tests then
 * click buttons and slots and scroll, and check the server menu, the held item's data components
 * and its tooltip. The first 36 menu slots are the player's inventory with the hotbar first; entry
 * e owns ghost slots 36 + 3e to 38 + 3e. Every test gets a fresh server and screen from open.
 */
package dev.norralia.loadlocate.content.linkedfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.gui.widget.IconButton;

import dev.norralia.loadlocate.TestHost;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.registry.LLItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 12: the linked list filter used through its item, menu and screen. */
class LinkedFilterScreenTest {
    // children of the screen: allow, deny, add, confirm, then the trash buttons of the two cards
    private static final int DENY = 1, ADD = 2, CONFIRM = 3, TRASH = 4;
    /**
     * The client instance: its player and screen are the client's side of the same player.
     */
    private final Minecraft mc = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer player;
    private LinkedFilterScreen screen;

    /** The player holds a filter, with torch, emerald, iron, gold and diamond in the next hotbar slots, and uses it. */
    @BeforeEach
    void open() {
        server = TestHost.server();
        player = TestHost.join(server);
        // The filter lands in hotbar slot 0, then torch, emerald, iron, gold and diamond in slots
        // 1 to 5. The ghost calls address items by these slot numbers.
        player.getInventory().add(new ItemStack(LLItems.LINKED_LIST_FILTER.get()));
        for (Item i : new Item[] {Items.REDSTONE_TORCH, Items.EMERALD, Items.IRON_INGOT, Items.GOLD_INGOT, Items.DIAMOND})
            player.getInventory().add(new ItemStack(i));
        TestHost.tick(server, 1);
        mc.gameMode.useItem(mc.player, InteractionHand.MAIN_HAND);
        // Using the filter must have opened a LinkedFilterScreen, or the cast fails.
        screen = (LinkedFilterScreen) mc.screen;
    }

    /**
     * Clicks one pixel inside the button's corner, then ticks the client so the click takes
     * effect.
     */
    private void press(int button) {
        IconButton b = (IconButton) screen.children().get(button);
        screen.mouseClicked(b.getX() + 1, b.getY() + 1, 0);
        mc.tick();
    }

    private void clickSlot(int slot) {
        var s = screen.getMenu().getSlot(slot);
        // Slot x and y are relative to the screen's origin. Adding 8 hits the middle of the
        // 16-pixel slot.
        screen.mouseClicked(screen.getGuiLeft() + s.x + 8, screen.getGuiTop() + s.y + 8, 0);
    }

    /** Takes the item of this hotbar slot on the cursor, puts a ghost copy in the entry's slot k, puts it back. */
    private void ghost(int hotbar, int entry, int k) {
        clickSlot(hotbar);
        clickSlot(36 + entry * 3 + k);
        clickSlot(hotbar);
    }

    private void scroll(double wheel) {
        // The point (20, 30) from the screen's origin lies over the entry list. A positive wheel
        // moves the list up towards entry 0.
        screen.mouseScrolled(screen.getGuiLeft() + 20, screen.getGuiTop() + 30, 0, wheel);
    }

    private ItemStack serverGhost(int slot) {
        // Reads the server menu's copy, which is a different object from the screen's menu.
        return ((LinkedFilterMenu) player.containerMenu).ghostInventory.getStackInSlot(slot);
    }

    @Test
    void entriesPutInTheScreenEndUpOnTheHeldFilter() {
        ServerLevel level = server.overworld();
        // A redstone link three blocks west, standing up on stone, gets the torch and emerald
        // frequency. The redstone block beside it powers that frequency.
        BlockPos link = player.blockPosition().offset(-3, 0, 0);
        level.setBlockAndUpdate(link.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(link, AllBlocks.REDSTONE_LINK.getDefaultState().setValue(BlockStateProperties.FACING, Direction.UP));
        TestHost.tick(server, 2);
        LinkBehaviour behaviour = BlockEntityBehaviour.get(level, link, LinkBehaviour.TYPE);
        behaviour.setFrequency(true, new ItemStack(Items.REDSTONE_TORCH));
        behaviour.setFrequency(false, new ItemStack(Items.EMERALD));
        level.setBlockAndUpdate(link.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());

        assertTrue(player.containerMenu instanceof LinkedFilterMenu);
        assertNotSame(player.containerMenu, screen.getMenu());
        press(ADD);
        press(ADD);
        // Gold goes into entry 0's third slot. Entry 1 gets torch, emerald and iron, the same pair
        // as the link plus an item.
        ghost(4, 0, 2);
        ghost(1, 1, 0);
        ghost(2, 1, 1);
        ghost(3, 1, 2);
        TestHost.tick(server, 10);
        // Only entry 1 carries the powered frequency, so it reads 15 and entry 0 reads 0.
        assertEquals(15, screen.getMenu().powers[1]);
        assertEquals(0, screen.getMenu().powers[0]);
        press(DENY);
        // Trashing the first card removes entry 0, and entry 1 moves up into its slots.
        press(TRASH);
        screen.render(new GuiGraphics(), 0, 0, 0);
        press(CONFIRM);

        // Confirming closes the screen and returns the server player to the inventory menu.
        assertNull(mc.screen);
        assertSame(player.inventoryMenu, player.containerMenu);
        ItemStack held = player.getMainHandItem();
        assertEquals(1, held.get(LLDataComponents.LINKED_FILTER_ENTRIES.get()));
        assertTrue(held.get(AllDataComponents.FILTER_ITEMS_BLACKLIST));
        ItemStackHandler items = ((LinkedListFilterItem) held.getItem()).getFilterItemHandler(held);
        // The surviving entry holds torch, emerald and iron in slots 0 to 2. Nothing follows in
        // slot 3, so gold left with the removed entry.
        assertTrue(items.getStackInSlot(0).is(Items.REDSTONE_TORCH) && items.getStackInSlot(1).is(Items.EMERALD)
                && items.getStackInSlot(2).is(Items.IRON_INGOT) && items.getStackInSlot(3).isEmpty());
        assertEquals(List.of("Linked List Filter", "Deny-List", "- item.minecraft.iron_ingot"), held.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList());
    }

    @Test
    void removeShiftsEntriesScrollIsClampedAndEightFillTheList() {
        LinkedFilterMenu menu = screen.getMenu();
        // Three entries are more than the two visible cards, so the view scrolls down by one.
        for (int i = 0; i < 3; i++) press(ADD);
        assertEquals(1, menu.scroll);
        // Ghost slots are by entry, not by visible card: gold goes to entry 1, diamond to entry 2,
        // and iron to entry 0 after scrolling up.
        ghost(4, 1, 2);
        ghost(5, 2, 2);
        scroll(1);
        ghost(3, 0, 2);
        scroll(-1);
        press(TRASH);
        // Trashing the first visible card, entry 1, leaves two entries. The scroll is then clamped
        // from 1 to 0, and diamond moves from entry 2 to entry 1.
        assertEquals(0, menu.scroll);
        assertTrue(serverGhost(2).is(Items.IRON_INGOT) && serverGhost(5).is(Items.DIAMOND) && serverGhost(8).isEmpty());

        // Two entries plus seven presses would make nine. The list stops at eight, the add button
        // turns inactive, and its tooltip says it is full.
        for (int i = 0; i < 7; i++) press(ADD);
        IconButton add = (IconButton) screen.children().get(ADD);
        assertEquals(8, ((LinkedFilterMenu) player.containerMenu).entries);
        assertFalse(add.active);
        assertEquals("create_load_and_locate.gui.linked_filter.full", ((TranslatableContents) add.getToolTip().get(0).getContents()).getKey());
        scroll(-5);
        // Scrolling down five clamps at 8 entries minus 2 visible cards, i.e. 6. Nine scrolls up
        // stop at 0.
        assertEquals(6, menu.scroll);
        for (int i = 0; i < 9; i++) scroll(1);
        assertEquals(0, menu.scroll);
        // Wheel input at this lower point is outside the entry list and leaves the scroll
        // unchanged.
        screen.mouseScrolled(screen.getGuiLeft() + 20, screen.getGuiTop() + 120, 0, -1);
        assertEquals(0, menu.scroll);
    }

    @Test
    void screenClosesWhenTheHeldItemChanges() {
        // Selecting hotbar slot 1 on the client swaps the held filter for the torch. One client
        // tick later the screen and the server menu are both closed.
        mc.player.getInventory().selected = 1;
        mc.tick();
        assertNull(mc.screen);
        assertSame(player.inventoryMenu, player.containerMenu);
    }
}
