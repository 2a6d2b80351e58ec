/*
 * Menu over the charting table: two table slots backed by the block entity's item handler,
 * followed by the 27 main and 9 hotbar slots of the player's inventory. Shift-clicks route maps to
 * slot 0 and compasses to slot 1, and anything else between main inventory and hotbar. The server
 * builds the menu directly, while the client builds it through fromNetwork from a block pos in the
 * open payload. On the server, every tenth broadcastChanges call refreshes tracked stacks through
 * the table, pushes both slot stacks to the viewer, and ticks a filled map in slot 0 as if the
 * viewer carried it.
 */
package dev.norralia.loadlocate.content.chartingtable;

import dev.norralia.loadlocate.registry.LLBlockEntities;
import dev.norralia.loadlocate.registry.LLBlocks;
import dev.norralia.loadlocate.registry.LLMenuTypes;
import dev.norralia.loadlocate.tracking.TrackingManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Charting table menu: slot 0 holds the source map, slot 1 the compass to read. The
 * result map is written directly into slot 0.
 *
 * <p>While open, it periodically refreshes tracked stacks and sends the filled map's
 * data to the viewing player.
 */
public class ChartingTableMenu extends AbstractContainerMenu {
    // panel + inventory layout — shared with ChartingTableScreen
    public static final int WIDTH = 229;
    public static final int HEIGHT = 240;
    public static final int INV_X = 34;
    /**
     * Three 18 px rows starting at 159 end at 213, so the hotbar row at 217 sits 4 px lower.
     */
    public static final int INV_Y = 159;
    public static final int HOTBAR_Y = 217;
    /**
     * Table slots are added first, so player slots begin at menu index 2; SLOT_END is an exclusive
     * bound (29 + 9 = 38) as moveItemStackTo expects.
     */
    public static final int INV_START = 2;
    public static final int HOTBAR_START = 29;
    public static final int SLOT_END = 38;

    public final ChartingTableBlockEntity table;
    private final Player player;
    /**
     * Counts server-side broadcastChanges calls; only multiples of 10 do the refresh and sync
     * work.
     */
    private int syncTimer;

    public ChartingTableMenu(int id, Inventory playerInv, ChartingTableBlockEntity table) {
        super(LLMenuTypes.CHARTING_TABLE.get(), id);
        this.table = table;
        // Kept for the periodic sync, which acts only when this is a ServerPlayer.
        this.player = playerInv.player;

        // Menu slot 0 accepts the same plain or filled maps the table's handler accepts.
        addSlot(new SlotItemHandler(table.inventory, ChartingTableBlockEntity.SLOT_MAP, 56, 39) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return ChartingTableBlockEntity.isMap(stack);
            }
        });
        // Capped at one compass, matching the handler's slot limit for this slot.
        addSlot(new SlotItemHandler(table.inventory, ChartingTableBlockEntity.SLOT_COMPASS, 56, 97) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.COMPASS);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9..35 are the main grid; row 2, col 8 maps to index 35, drawn
                // at (178, 195).
                addSlot(new Slot(playerInv, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0..8 are the hotbar.
            addSlot(new Slot(playerInv, col, INV_X + col * 18, HOTBAR_Y));
        }
    }

    /** client-side factory: the block entity is looked up by the block pos in the payload */
    public static ChartingTableMenu fromNetwork(MenuType<ChartingTableMenu> type, int id, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        // The payload must begin with the table's block pos.
        BlockPos pos = buf.readBlockPos();
        BlockEntity be = playerInv.player.level().getBlockEntity(pos);
        if (be instanceof ChartingTableBlockEntity table) {
            return new ChartingTableMenu(id, playerInv, table);
        }
        // an absent block entity still yields a usable (empty) menu
        ChartingTableBlockEntity dummy = new ChartingTableBlockEntity(LLBlockEntities.CHARTING_TABLE.get(), pos, LLBlocks.CHARTING_TABLE.getDefaultState());
        // The dummy is never given a level, so table.getLevel() is null and broadcastChanges skips
        // its sync work.
        return new ChartingTableMenu(id, playerInv, dummy);
    }

    @Override
    public boolean stillValid(Player player) {
        // True only while the same block entity is still at its pos and the player is within 8
        // blocks of its centre (squared distance under 64).
        return table.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // slots 0..1 are the table; 2..38 the player inventory (main 2..28, hotbar 29..37)
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        // From a table slot, moving in reverse fills the hotbar end of the player range first;
        // nothing moved returns EMPTY.
        if (index < INV_START) {
            if (!moveItemStackTo(stack, INV_START, SLOT_END, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            boolean moved = false;
            // Maps try only slot 0 and compasses only slot 1, where the one-item cap lets just one
            // compass in.
            if (ChartingTableBlockEntity.isMap(stack)) {
                moved = moveItemStackTo(stack, ChartingTableBlockEntity.SLOT_MAP, ChartingTableBlockEntity.SLOT_MAP + 1, false);
            } else if (stack.is(Items.COMPASS)) {
                moved = moveItemStackTo(stack, ChartingTableBlockEntity.SLOT_COMPASS, ChartingTableBlockEntity.SLOT_COMPASS + 1, false);
            }
            if (!moved) {
                // main <-> hotbar, standard vanilla quick-move ordering
                int from = index < HOTBAR_START ? HOTBAR_START : INV_START;
                int to = index < HOTBAR_START ? SLOT_END : HOTBAR_START;
                if (!moveItemStackTo(stack, from, to, false)) {
                    return ItemStack.EMPTY;
                }
            }
        }

        // moveItemStackTo shrank the slot's stack in place; the pre-move copy is returned, while
        // EMPTY means nothing moved.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Client copies of the menu, and menus over a level-less dummy table, skip all sync work.
        if (table.getLevel() == null || table.getLevel().isClientSide) {
            return;
        }
        // Pre-increment: calls 1 to 9 return early and the 10th does the work.
        if (++syncTimer % 10 != 0) {
            return;
        }
        // every 10 calls: refresh tracked stacks and sync them to the viewer
        table.serverTick();
        if (player instanceof ServerPlayer sp) {
            for (int i = 0; i < 2; i++) {
                // Sent after serverTick, so the viewer gets the refreshed stacks.
                TrackingManager.syncToPlayer(sp, table.inventory.getStackInSlot(i));
            }
        }

        // tick the filled map as if carried, so its canvas stays current in the preview
        ItemStack map = table.inventory.getStackInSlot(ChartingTableBlockEntity.SLOT_MAP);
        if (map.is(Items.FILLED_MAP) && player instanceof ServerPlayer sp) {
            MapId mapId = map.get(DataComponents.MAP_ID);
            MapItemSavedData data = MapItem.getSavedData(map, sp.level());
            // Both a map id and server-side saved data are needed; a map without either is left
            // untouched.
            if (mapId != null && data != null) {
                ((MapItem) Items.FILLED_MAP).update(sp.level(), sp, data);
                // These are the calls a held map gets: refresh the canvas around the viewer,
                // register the viewer as a carrier, then build a change packet, which is null when
                // nothing is pending.
                data.tickCarriedBy(sp, map);
                Packet<?> packet = data.getUpdatePacket(mapId, sp);
                if (packet != null) {
                    sp.connection.send(packet);
                }
            }
        }
    }
}
