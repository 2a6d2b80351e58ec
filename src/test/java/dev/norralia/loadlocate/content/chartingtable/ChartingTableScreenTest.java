/*
 * Drives the charting table through client input. Each test places a new table facing the player
 * and opens its screen with chosen hotbar stacks. It then types into the three coordinate boxes,
 * moves stacks by clicking slots and presses generate. Results are checked on the map's tracker
 * target, its saved data and red X decoration, and the notification keys the client received. The
 * tests keep the map in table slot 0 and the compass in slot 1; one test checks the server ignores
 * stray requests, another checks shift-click moves.
 */
package dev.norralia.loadlocate.content.chartingtable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.norralia.loadlocate.Play;
import dev.norralia.loadlocate.TestHost;
import dev.norralia.loadlocate.network.LLPackets.ChartingGenerate;
import dev.norralia.loadlocate.registry.LLBlocks;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.tracking.TrackTarget;
import dev.norralia.loadlocate.tracking.TrackingManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 11: the charting table used through its block, menu and screen. */
class ChartingTableScreenTest {
    /**
     * GLFW key codes for backspace, E and escape.
     */
    private static final int BACKSPACE = 259, KEY_E = 69, ESCAPE = 256;
    private final Minecraft mc = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer player;
    private BlockPos pos;

    /**
     * Runs before every test, so each test gets a fresh server, player and table.
     */
    @BeforeEach
    void placeTable() {
        server = TestHost.server();
        player = TestHost.join(server);
        // The table goes two blocks east of the player.
        pos = player.blockPosition().east(2);
        // Placed from its item on the block below, facing the player, who looks east.
        server.overworld().setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        // A yaw of -90 looks east, so the table placed below must face west.
        player.setYRot(-90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(LLBlocks.CHARTING_TABLE.get()));
        // Uses the item on the top face of the stone, which puts the table at pos.
        Play.useOn(player, pos.below());
        assertEquals(Direction.WEST, server.overworld().getBlockState(pos).getValue(ChartingTableBlock.FACING));
        // Placing consumes the single table item.
        assertTrue(player.getMainHandItem().isEmpty());
    }

    /** These stacks go in the hotbar (menu slots 29 on), then the player uses the table. */
    private ChartingTableScreen open(ItemStack... hotbar) {
        // Inventory.add fills the hotbar from index 0, and hotbar index i is menu slot 29 + i.
        // Menu slots 0 and 1 are the table, 2 to 28 the main inventory and 29 to 37 the hotbar.
        for (ItemStack s : hotbar) player.getInventory().add(s);
        // By the time this returns, the server has opened the menu and the client screen is the
        // table's; the cast relies on that.
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        return (ChartingTableScreen) mc.screen;
    }

    private static void click(ChartingTableScreen s, AbstractWidget w) {
        // A left click one pixel inside the widget's top-left corner.
        s.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
    }

    private static void clickSlot(ChartingTableScreen s, int slot) {
        // Slot coordinates are relative to the screen's left and top; adding 8 hits the middle of
        // a 16-pixel slot.
        s.mouseClicked(s.getGuiLeft() + s.getMenu().getSlot(slot).x + 8, s.getGuiTop() + s.getMenu().getSlot(slot).y + 8, 0);
    }

    private static List<EditBox> boxes(ChartingTableScreen s) {
        // In children order, box 0 is X, box 1 is Y and box 2 is Z, as the expected BlockPos(-300,
        // 70, 1000) in the first test confirms.
        return s.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
    }

    private static AbstractButton generate(ChartingTableScreen s) {
        // The generate button is taken to be the first button among the screen's children.
        return (AbstractButton) s.children().stream().filter(AbstractButton.class::isInstance).findFirst().orElseThrow();
    }

    /** Clicks the box, erases it with backspace and types the text a character at a time. */
    private static void type(ChartingTableScreen s, EditBox box, String text) {
        click(s, box);
        // Ten backspaces clear any value, since a box holds at most a minus and eight digits.
        for (int i = 0; i < 10; i++) s.keyPressed(BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) s.charTyped(c, 0);
    }

    /** The keys of the messages the client got, without their common prefix. */
    private List<String> messages() {
        // Each system chat packet is cast to translatable contents, so a literal message would
        // throw. The charting table prefix is stripped, leaving keys such as "generated".
        return mc.player.connection.received.stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(p -> ((TranslatableContents) ((ClientboundSystemChatPacket) p).content().getContents()).getKey()
                        .replace("create_load_and_locate.notify.charting_table.", "")).toList();
    }

    /**
     * The first click picks the stack up on the cursor and the second drops it in the target slot;
     * a tick then lets the server side settle.
     */
    private void putIn(ChartingTableScreen s, int from, int to) {
        clickSlot(s, from);
        clickSlot(s, to);
        TestHost.tick(server, 1);
    }

    private TrackTarget target(ItemStack map) {
        return map.get(LLDataComponents.TRACKER.get()).target();
    }

    /**
     * Reads the server block entity's inventory, not the client's menu copy.
     */
    private ItemStack tableSlot(int i) {
        return ((ChartingTableBlockEntity) server.overworld().getBlockEntity(pos)).inventory.getStackInSlot(i);
    }

    @Test
    void typedCoordinatesChartAMapCentredOnThemWithARedX() {
        // Two maps go in the hotbar; after generating, the table holds one filled map and hotbar
        // slot 0 keeps one plain map.
        ChartingTableScreen screen = open(new ItemStack(Items.MAP, 2));
        assertTrue(player.containerMenu instanceof ChartingTableMenu);
        // The server and client hold separate menu objects, and the screen shows the client's.
        assertNotSame(player.containerMenu, screen.getMenu());
        assertSame(screen.getMenu(), mc.player.containerMenu);
        List<EditBox> b = boxes(screen);
        type(screen, b.get(0), "-300");
        type(screen, b.get(1), "70");
        type(screen, b.get(2), "1000");
        putIn(screen, ChartingTableMenu.HOTBAR_START, 0);
        click(screen, generate(screen));
        screen.render(new GuiGraphics(), 0, 0, 0);

        ItemStack map = tableSlot(0);
        assertTrue(map.is(Items.FILLED_MAP) && map.getCount() == 1);
        assertEquals(new BlockPos(-300, 70, 1000), target(map).anchor().get());
        // The remaining plain map is the second of the two added at the start.
        assertEquals(1, player.getInventory().items.get(0).getCount());
        assertEquals(List.of("generated"), messages());
        MapItemSavedData data = server.overworld().getMapData(map.get(DataComponents.MAP_ID));
        // With 128-block map cells, floor((-300 + 64) / 128) * 128 = -256 and floor((1000 + 64) /
        // 128) * 128 = 1024.
        assertEquals(-256, data.centerX);
        assertEquals(1024, data.centerZ);
        MapDecoration x = data.decorations.get("create_load_and_locate:x");
        assertEquals(MapDecorationTypes.RED_X, x.type());
        // These are two units per block from the centre plus one half, truncated toward zero:
        // (-300 + 256) * 2 + 0.5 = -87.5 gives -87, and (1000 - 1024) * 2 + 0.5 = -47.5 gives -47.
        assertEquals(-87, x.x());
        assertEquals(-47, x.y());
        TestHost.tick(server, 10);
        // Within ten ticks, map data has been sent to the client.
        assertTrue(mc.player.connection.received.stream().anyMatch(ClientboundMapItemDataPacket.class::isInstance));

        // Escape closes the screen, and the server returns the player to the inventory menu.
        screen.keyPressed(ESCAPE, 0, 0);
        assertNull(mc.screen);
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void boxesTakeAMinusAndEightDigitsKeepTheirKeysAndFallBackToTheTable() {
        ChartingTableScreen screen = open(new ItemStack(Items.MAP));
        List<EditBox> b = boxes(screen);
        // The 'a', the minus after a digit and the ninth digit are all rejected, leaving
        // "12345678".
        type(screen, b.get(0), "a1-23456789");
        assertEquals("12345678", b.get(0).getValue());
        // With a box focused, pressing E does not close the screen.
        screen.keyPressed(KEY_E, 0, 0);
        assertSame(screen, mc.screen);
        // "--" reduces to a single minus, so the value is -7. A lone minus in Y and an empty Z
        // fall back to the table's own y and z.
        type(screen, b.get(0), "--7");
        type(screen, b.get(1), "-");
        type(screen, b.get(2), "");
        putIn(screen, ChartingTableMenu.HOTBAR_START, 0);
        click(screen, generate(screen));
        // X comes from the box; Y and Z come from the table position.
        assertEquals(new BlockPos(-7, pos.getY(), pos.getZ()), target(tableSlot(0)).anchor().get());
    }

    @Test
    void compassClearsAndLocksTheBoxesAndGenerateWaitsForAMap() {
        // The compass goes to hotbar index 0 and the map to index 1.
        ChartingTableScreen screen = open(new ItemStack(Items.COMPASS), new ItemStack(Items.MAP));
        TestHost.tick(server, 1);
        // With no map in the table, generate is inactive, and clicking it sends nothing, so no
        // message arrives.
        assertFalse(generate(screen).active);
        click(screen, generate(screen));
        assertEquals(List.of(), messages());
        // A compass in table slot 1 empties every box and makes them read-only, so the typed "5"
        // is ignored.
        putIn(screen, ChartingTableMenu.HOTBAR_START, 1);
        EditBox x = boxes(screen).get(0);
        assertTrue(boxes(screen).stream().allMatch(box -> box.getValue().isEmpty() && !box.isEditable()));
        type(screen, x, "5");
        assertEquals("", x.getValue());
        // Putting a map into slot 0 enables generate.
        putIn(screen, ChartingTableMenu.HOTBAR_START + 1, 0);
        assertTrue(generate(screen).active);
        click(screen, generate(screen));
        assertEquals(List.of("generated_tracking"), messages());
        // An unbound compass gives a map with a SPAWN target.
        assertEquals(TrackTarget.Type.SPAWN, target(tableSlot(0)).type());
    }

    @Test
    void serverRefusesStrayRequestsAndReportsNoMapOrUnknownTarget() {
        // Bound to a random chip id that the server does not know.
        ItemStack lost = new ItemStack(Items.COMPASS);
        TrackingManager.bind(server, lost, TrackTarget.microchip(UUID.randomUUID()));
        ChartingTableScreen screen = open(lost, new ItemStack(Items.MAP));
        // A request naming a position other than the open table is ignored with no message.
        PacketDistributor.sendToServer(new ChartingGenerate(pos.above(), 0, 0, 0));
        assertEquals(List.of(), messages());
        // The right position with an empty table gets "no_map".
        PacketDistributor.sendToServer(new ChartingGenerate(pos, 0, 0, 0));
        assertEquals(List.of("no_map"), messages());
        putIn(screen, ChartingTableMenu.HOTBAR_START, 1);
        putIn(screen, ChartingTableMenu.HOTBAR_START + 1, 0);
        click(screen, generate(screen));
        // An unknown target is reported, and the plain map stays in slot 0.
        assertEquals(List.of("no_map", "unknown_target"), messages());
        assertTrue(tableSlot(0).is(Items.MAP));
        screen.keyPressed(ESCAPE, 0, 0);
        PacketDistributor.sendToServer(new ChartingGenerate(pos, 0, 0, 0));
        // After the screen closes, requests are ignored, so the count stays at two.
        assertEquals(2, messages().size());
    }

    @Test
    void shiftClickMovesBetweenTableAndInventory() {
        // The map goes to menu slot 29, the two compasses to 30 and the diamond to 31.
        open(new ItemStack(Items.MAP), new ItemStack(Items.COMPASS, 2), new ItemStack(Items.DIAMOND));
        ChartingTableMenu menu = (ChartingTableMenu) player.containerMenu;
        // Shift-clicks, in order: the map, the compasses, the diamond, then table slot 0.
        for (int slot : new int[] {29, 30, 31, 0})
            mc.gameMode.handleInventoryMouseClick(menu.containerId, slot, 0, ClickType.QUICK_MOVE, mc.player);
        // Table slot 1 takes one compass; the second lands in menu slot 2, the first main
        // inventory slot.
        assertEquals(1, tableSlot(1).getCount());
        // The map shifted out of table slot 0 lands in menu slot 37, the last hotbar slot.
        assertTrue(tableSlot(0).isEmpty() && menu.getSlot(37).getItem().is(Items.MAP));
        // The diamond, which stays out of the table, moves to main inventory slot 3.
        assertTrue(menu.getSlot(2).getItem().is(Items.COMPASS) && menu.getSlot(3).getItem().is(Items.DIAMOND));
    }
}
