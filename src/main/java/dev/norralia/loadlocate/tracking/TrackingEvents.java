/*
 * Feeds chip, tracker and lodestone positions into ChipRegistry, LodestoneRegistry and
 * TrackingManager from server game events. Server ticks refresh every tracker map together, while
 * player and entity ticks scan their own kind of storage. The player scan and most entity scans
 * use an interval offset by tickCount plus entity id, which spreads entities across ticks. The
 * static lastCarried map keeps each player's chip ids from the previous scan. A chip that drops
 * out of that set is placed at the open container's slot holding it. Right-clicked block entities
 * are recorded as a fallback destination. Piston pushes move lodestone entries, and logout clears
 * per-player state.
 */
package dev.norralia.loadlocate.tracking;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import dev.norralia.loadlocate.registry.LLAttachments;
import dev.norralia.loadlocate.registry.LLDataComponents;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.ContainerEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Wires chip/tracker detection into the game events. Scans are throttled and phase-offset per entity.
 */
public class TrackingEvents {
    /**
     * The player tick adds the entity id as an offset. A player with id 6 scans at tickCount 2, 6,
     * 10 and so on, since (2+6)%4 == 0.
     */
    private static final int PLAYER_INTERVAL = 4;       // detection cadence for inventory + cursor-carried scans
    /**
     * Checked against the server tick count with no offset, so all maps refresh together on ticks
     * 0, 5, 10 and so on.
     */
    private static final int MAP_INTERVAL = 5;          // tracker minimap refresh cadence

    /** Previously-carried chip ids per player, for remove-item departure detection. */
    private static final Map<UUID, Set<UUID>> lastCarried = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Tracker maps: throttled refresh.
        if (server.getTickCount() % MAP_INTERVAL == 0) {
            TrackingManager.tickMaps(server);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The player tick event also fires for client players; only server players are scanned.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (((player.tickCount + player.getId()) % PLAYER_INTERVAL) != 0) return;

        MinecraftServer server = player.getServer();
        if (server == null) return;
        ChipRegistry chips = ChipRegistry.get(server);
        // Holds chip ids found in the inventory and on the cursor this scan. Injected chips below
        // are reported but not added here, so they never count as departed.
        Set<UUID> carried = new HashSet<>();

        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            if (stack.has(LLDataComponents.TRACKER.get())) {
                TrackingManager.updateStack(server, stack);
                TrackingManager.syncToPlayer(player, stack);
            }
            if (ChipHelper.carriesChips(stack)) {
                for (UUID id : ChipHelper.chipIdsIn(stack)) {
                    chips.seenInEntity(id, player);
                    carried.add(id);
                }
            }
        }
        // Chips held on the cursor (e.g. just picked out of a container) are still "in" the player.
        ItemStack cursor = player.containerMenu.getCarried();
        if (!cursor.isEmpty() && ChipHelper.carriesChips(cursor)) {
            for (UUID id : ChipHelper.chipIdsIn(cursor)) {
                chips.seenInEntity(id, player);
                carried.add(id);
            }
        }
        // A stack with no readable chip id (peekChipId returns null) is skipped.
        for (ItemStack chip : player.getData(LLAttachments.INJECTED_CHIPS)) {
            UUID id = ChipHelper.peekChipId(chip);
            if (id != null) chips.seenInEntity(id, player);
        }

        // Remove-item departure: a chip that was on us last scan but is no longer anywhere on us was dropped/moved.
        // Locate it at the container it went into via the open container's slots.
        Set<UUID> before = lastCarried.put(player.getUUID(), carried);
        // On the first scan after login, before is null, so nothing counts as departed.
        // containsAll skips the per-id loop when no chip was lost.
        if (before != null && !carried.containsAll(before)) {
            for (UUID gone : before) {
                if (!carried.contains(gone)) locateDepartedChip(player, gone, chips);
            }
        }
    }

    /** Places a departed chip at the open container whose slot now holds it. */
    private static void locateDepartedChip(ServerPlayer player, UUID chipId, ChipRegistry chips) {
        AbstractContainerMenu menu = player.containerMenu;
        // With only the player's own inventory open there is no destination slot to look in, so
        // nothing is recorded.
        if (menu == player.inventoryMenu || !(player.level() instanceof ServerLevel level)) return; // no container open
        // The first slot whose stack contains the chip decides the location; the method returns
        // right after it.
        for (Slot slot : menu.slots) {
            ItemStack s = slot.getItem();
            if (s.isEmpty() || !ChipHelper.carriesChips(s)) continue;
            if (!ChipHelper.chipIdsIn(s).contains(chipId)) continue;
            Container container = slot.container;
            if (container instanceof BlockEntity be) {
                chips.seenInBlock(chipId, level, be.getBlockPos());
            } else {
                // Container that isn't a block entity: fall back to the last block interacted with if it is loaded,
                // else the player's own position.
                BlockPos last = player.getData(LLAttachments.LAST_CONTAINER);
                // BlockPos.ZERO counts as no recorded block, and an unloaded block is not used,
                // which avoids loading chunks.
                if (!BlockPos.ZERO.equals(last) && level.isLoaded(last)) {
                    chips.seenInBlock(chipId, level, last);
                } else {
                    // A null carrier records a bare position, with no entity to follow.
                    chips.seenAt(chipId, level, player.position(), null);
                }
            }
            return;
        }
    }

    /** Remember containers the player interacts with — the fallback destination for departed chips. Runs at the
     *  lowest priority, so a cancelled interaction doesn't overwrite the last genuine container. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide || event.isCanceled()) return;
        BlockPos pos = event.getPos();
        // Any block with a block entity is recorded, not only containers. immutable() keeps a
        // mutable event position from changing after it is stored.
        if (event.getLevel().getBlockEntity(pos) != null) {
            event.getEntity().setData(LLAttachments.LAST_CONTAINER, pos.immutable());
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // Players are handled in onPlayerTick and skipped here. Each branch below returns, so an
        // entity is scanned only as the first kind it matches.
        if (entity.level().isClientSide || entity instanceof Player) return;
        MinecraftServer server = entity.getServer();
        if (server == null) return;
        int phase = entity.tickCount + entity.getId();

        // Item entities: dropped chips.
        if (entity instanceof ItemEntity item) {
            // Dropped items are scanned every 5 ticks, item frames, container entities and
            // contraptions every 20, and living entities every 10. Each uses the same id offset.
            if (phase % 5 != 0) return;
            ItemStack stack = item.getItem();
            if (!ChipHelper.carriesChips(stack)) return;
            ChipRegistry chips = ChipRegistry.get(server);
            for (UUID id : ChipHelper.chipIdsIn(stack)) chips.seenInEntity(id, item);
            return;
        }
        // Item frames: keep their chips and trackers fresh.
        if (entity instanceof ItemFrame frame) {
            if (phase % 20 != 0) return;
            ItemStack stack = frame.getItem();
            if (ChipHelper.carriesChips(stack)) {
                ChipRegistry chips = ChipRegistry.get(server);
                for (UUID id : ChipHelper.chipIdsIn(stack)) chips.seenInEntity(id, frame);
            }
            // Trackers in frames are refreshed but not synced, since no player holds them.
            if (stack.has(LLDataComponents.TRACKER.get())) TrackingManager.updateStack(server, stack);
            return;
        }
        if (entity instanceof LivingEntity living) {
            if (phase % 10 != 0) return;
            // hasData comes first because NeoForge's getData creates and attaches the default
            // value when it is absent, which would add an empty list to every living entity.
            if (living.hasData(LLAttachments.INJECTED_CHIPS)) {
                List<ItemStack> injected = living.getData(LLAttachments.INJECTED_CHIPS);
                if (!injected.isEmpty()) {
                    ChipRegistry chips = ChipRegistry.get(server);
                    for (ItemStack chip : injected) {
                        UUID id = ChipHelper.peekChipId(chip);
                        if (id != null) chips.seenInEntity(id, living);
                    }
                }
            }
            // Held items (main + off hand) may carry chips.
            for (ItemStack held : living.getHandSlots()) {
                if (!ChipHelper.carriesChips(held)) continue;
                ChipRegistry chips = ChipRegistry.get(server);
                for (UUID id : ChipHelper.chipIdsIn(held)) chips.seenInEntity(id, living);
            }
            return;
        }
        // Container entities (storage/hopper minecarts, chest boats).
        if (entity instanceof ContainerEntity container) {
            if (phase % 20 != 0) return;
            // The registry is fetched only once a chip-carrying stack is found, so containers
            // without chips cost no lookup.
            ChipRegistry chips = null;
            for (int i = 0; i < container.getContainerSize(); i++) {
                ItemStack s = container.getItem(i);
                if (s.isEmpty() || !ChipHelper.carriesChips(s)) continue;
                if (chips == null) chips = ChipRegistry.get(server);
                for (UUID id : ChipHelper.chipIdsIn(s)) chips.seenInEntity(id, entity);
            }
            return;
        }
        // Create contraptions: scan their mounted item storages.
        if (entity instanceof AbstractContraptionEntity contraptionEntity) {
            if (phase % 20 != 0) return;
            scanContraption(server, contraptionEntity);
        }
    }

    private static void scanContraption(MinecraftServer server, AbstractContraptionEntity entity) {
        try {
            Contraption contraption = entity.getContraption();
            if (contraption == null) return;

            // Keys are block positions local to the contraption and are turned into world
            // positions below.
            var storages = contraption.getStorage().getAllItemStorages();
            if (storages.isEmpty()) return;

            ChipRegistry chips = null;
            for (var e : storages.entrySet()) {
                var storage = e.getValue();
                // At most 4096 slots are read per storage, whatever getSlots reports.
                int n = Math.min(storage.getSlots(), 4096);
                for (int i = 0; i < n; i++) {
                    ItemStack s = storage.getStackInSlot(i);
                    if (s.isEmpty() || !ChipHelper.carriesChips(s)) continue;
                    if (chips == null) chips = ChipRegistry.get(server);

                    // Takes the centre of the storage's local block and moves it into world space
                    // at partial tick 1.0. The chip is reported there with the contraption entity
                    // as its carrier.
                    Vec3 world = entity.toGlobalVector(Vec3.atCenterOf(e.getKey()), 1.0F);
                    for (UUID id : ChipHelper.chipIdsIn(s)) {
                        chips.seenAt(id, (ServerLevel) entity.level(),
                                world, entity);
                    }
                }
            }
        } catch (Exception ignored) {
            // Storage probing must never break ticking
        }
    }

    @SubscribeEvent
    public static void onPiston(PistonEvent.Pre event) {
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level)) return;
        PistonStructureResolver resolver = event.getStructureHelper();
        // resolve() returns false when the piston cannot move, for example when the structure is
        // blocked or too large; no lodestone entry moves then.
        if (resolver == null || !resolver.resolve()) return;
        // When the piston retracts, blocks travel toward it, so the step is the opposite of its
        // facing. A sticky piston facing east pulls its blocks west.
        Direction push = event.getPistonMoveType().isExtend
                ? event.getDirection()
                : event.getDirection().getOpposite();
        LodestoneRegistry registry = null;
        // The resolver lists each line from its back; walking from the front, as the piston moves
        // the blocks, keeps a lodestone moved onto the next one's spot from being moved again.
        List<BlockPos> toPush = resolver.getToPush();
        for (int i = toPush.size() - 1; i >= 0; i--) {
            BlockPos pos = toPush.get(i);
            // PistonEvent.Pre fires before the move, so the lodestone is still at its old
            // position.
            if (!level.getBlockState(pos).is(Blocks.LODESTONE)) continue;
            if (registry == null) registry = LodestoneRegistry.get(level.getServer());
            registry.moved(level, pos, pos.relative(push));
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the previous set means the first scan after the player logs back in treats
        // nothing as departed.
        lastCarried.remove(event.getEntity().getUUID());
        TrackingManager.forgetPlayer(event.getEntity().getUUID());
    }
}
