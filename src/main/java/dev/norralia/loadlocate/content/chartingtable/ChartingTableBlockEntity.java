package dev.norralia.loadlocate.content.chartingtable;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.tracking.Located;
import dev.norralia.loadlocate.tracking.LodestoneRegistry;
import dev.norralia.loadlocate.tracking.TrackTarget;
import dev.norralia.loadlocate.tracking.TrackerData;
import dev.norralia.loadlocate.tracking.TrackingManager;
import dev.norralia.loadlocate.util.LLLang;
import dev.norralia.loadlocate.util.Notify;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Charting table block entity: holds a map and an optional compass and charts the
 * compass's target (or typed coordinates) onto the map.
 */
public class ChartingTableBlockEntity extends SmartBlockEntity implements MenuProvider {
    /** input map slot */
    public static final int SLOT_MAP = 0;
    /** input compass slot */
    public static final int SLOT_COMPASS = 1;

    /** two-slot inventory; the map slot is both the input and the output, written back in place */
    public final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The map slot takes an empty or a filled map; any other slot index is treated as the
            // compass slot and accepts only a plain compass item.
            return slot == SLOT_MAP ? isMap(stack) : stack.is(Items.COMPASS);
        }

        @Override
        public int getSlotLimit(int slot) {
            // A compass is never stacked here, so targetFor always reads exactly one compass.
            return slot == SLOT_COMPASS ? 1 : super.getSlotLimit(slot);
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so inventory edits are saved with the chunk.
            setChanged();
        }
    };

    public ChartingTableBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public static boolean isMap(ItemStack stack) {
        return stack.is(Items.MAP) || stack.is(Items.FILLED_MAP);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Saved under "Inventory", the same key read() looks for.
        tag.put("Inventory", inventory.serializeNBT(registries));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // A tag without the key leaves the current inventory untouched instead of clearing it.
        if (tag.contains("Inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        }
    }

    @Override
    public Component getDisplayName() {
        return LLLang.component("gui.charting_table");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
        return new ChartingTableMenu(id, playerInventory, this);
    }

    /**
     * Whether the player is close enough to use the table.
     */
    public boolean stillValid(Player player) {
        // Reach is 8 blocks from the block centre, compared squared (64) to avoid a square root;
        // the menu also closes once this block entity is replaced or removed.
        return level != null
                && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getCenter()) < 8.0D * 8.0D;
    }

    /**
     * Resolves the requested target: a tracked compass's own target wins, then a
     * lodestone compass, then a plain compass (world spawn); without a compass the GUI
     * coordinates become a fixed waypoint.
     */
    public TrackTarget targetFor(ServerLevel level, int x, int y, int z) {
        ItemStack compass = inventory.getStackInSlot(SLOT_COMPASS);
        if (compass.is(Items.COMPASS)) {
            // A compass this mod already tracks keeps its own target, even if it also carries a
            // lodestone tracker.
            TrackerData existing = compass.get(LLDataComponents.TRACKER.get());
            if (existing != null) {
                return existing.target();
            }

            LodestoneTracker lodestone = compass.get(DataComponents.LODESTONE_TRACKER);
            if (lodestone != null && lodestone.target().isPresent()) {
                GlobalPos gp = lodestone.target().get();
                ServerLevel target = level.getServer().getLevel(gp.dimension());
                // Registering needs the lodestone to be present, so an unloaded chunk or a broken
                // lodestone falls through to the fixed waypoint below.
                if (target != null && target.isLoaded(gp.pos()) && target.getBlockState(gp.pos()).is(Blocks.LODESTONE)) {
                    UUID id = LodestoneRegistry.get(level.getServer()).register(target, gp.pos());
                    return TrackTarget.lodestone(id);
                }
                // lodestone not loaded or gone: use the remembered position as a fixed waypoint
                return TrackTarget.fixed(gp);
            }

            // a plain compass points at the world spawn
            return TrackTarget.spawn(level.dimension());
        }
        // Typed coordinates are only used without a compass and always land in the table's own
        // dimension.
        return TrackTarget.fixed(level.dimension(), new BlockPos(x, y, z));
    }

    /**
     * Server-side generation: resolves the target, builds a new map from an empty one
     * (or copies a filled one), binds the tracking and writes the result into the map slot.
     */
    public void generate(Player player, int x, int y, int z) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        MinecraftServer server = serverLevel.getServer();

        ItemStack mapStack = inventory.getStackInSlot(SLOT_MAP);
        // The slot filter normally ensures a map, but setStackInSlot bypasses isItemValid, so the
        // type is checked again.
        if (mapStack.isEmpty() || !isMap(mapStack)) {
            Notify.fail(player, "charting_table.no_map");
            return;
        }

        TrackTarget target = targetFor(serverLevel, x, y, z);
        Optional<Located> where = TrackingManager.resolve(server, target);
        // An unresolvable target consumes nothing: the map slot is left unchanged.
        if (where.isEmpty()) {
            Notify.fail(player, "charting_table.unknown_target");
            return;
        }
        Located loc = where.get();

        ItemStack result;
        if (mapStack.is(Items.MAP)) {
            // The new map is drawn in the target's dimension; an unknown dimension falls back to
            // the table's level.
            ServerLevel mapLevel = server.getLevel(loc.dimension());
            if (mapLevel == null) {
                mapLevel = serverLevel;
            }
            // Scale 0 map centred on the target's X and Z, with tracking position and no unlimited
            // tracking.
            result = MapItem.create(mapLevel, loc.blockPos().getX(), loc.blockPos().getZ(),
                    (byte) 0, true, false);
            // a stack of maps loses only the one charted; the rest goes back to the player
            if (mapStack.getCount() > 1) {
                // Only one map leaves the stack; the result then replaces the whole slot, so the
                // other maps must be handed out here or they would be lost.
                ItemStack rest = mapStack.copyWithCount(mapStack.getCount() - 1);
                if (!player.getInventory().add(rest)) {
                    player.drop(rest, false);
                }
            }
        } else {
            // an existing filled map is rebound in place, keeping its map id
            result = mapStack.copy();
        }
        // Binding happens before the stack goes into the slot so that the slot write triggers
        // setChanged with the tracking already attached.
        TrackingManager.bind(server, result, target);
        inventory.setStackInSlot(SLOT_MAP, result);
        serverLevel.playSound(null, worldPosition, SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT,
                SoundSource.BLOCKS, 1.0F, 1.0F);
        Notify.success(player,
                target.isDynamic() ? "charting_table.generated_tracking" : "charting_table.generated",
                loc.blockPos().getX(), loc.blockPos().getY(), loc.blockPos().getZ());
        // Pushes the new slot contents to clients watching the block.
        sendData();
    }

    /** server-side: refreshes tracked stacks in both slots */
    public void serverTick() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            // Only stacks carrying a tracker are refreshed; plain maps and compasses are skipped.
            if (stack.has(LLDataComponents.TRACKER.get())) {
                if (TrackingManager.updateStack(serverLevel.getServer(), stack)) {
                    // updateStack mutates in place, and re-setting the stack is what fires
                    // onContentsChanged and marks the table dirty.
                    inventory.setStackInSlot(i, stack); // write the in-place-mutated stack back
                }
            }
        }
    }
}
