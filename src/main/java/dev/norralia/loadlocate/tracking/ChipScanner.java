package dev.norralia.loadlocate.tracking;

import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Finds chips inside block inventories. Only already-loaded chunks are searched, and every scan
 * is bounded by a slot budget.
 */
public class ChipScanner {

    /** Slot budget for scanning a single block. */
    private static final int MAX_SLOTS_PER_BLOCK = 4096;
    /** Slot budget for a whole nearby search. */
    private static final int MAX_SLOTS_PER_SEARCH = 24_000;
    /** Search radius in blocks around the last known position. */
    private static final int SEARCH_RADIUS = 12;

    /** Whether the block's inventory holds the chip. */
    public static boolean blockContains(ServerLevel level, BlockPos pos, UUID chipId) {
        // A fresh per-block budget, separate from the larger one used by searchNearby.
        int[] budget = {MAX_SLOTS_PER_BLOCK};
        return scanBlock(level, pos, s -> ChipHelper.chipIdsIn(s).contains(chipId), budget);
    }

    /**
     * Finds the nearest block within SEARCH_RADIUS holding the chip. Only walks loaded chunks and
     * returns the best match so far once MAX_SLOTS_PER_SEARCH is spent.
     */
    @Nullable
    public static BlockPos searchNearby(ServerLevel level, BlockPos origin, UUID chipId) {
        int[] budget = {MAX_SLOTS_PER_SEARCH};
        Predicate<ItemStack> test = s -> ChipHelper.chipIdsIn(s).contains(chipId);

        // Arithmetic shift by 4 turns block coordinates into chunk coordinates and rounds
        // negatives down correctly, e.g. -13 >> 4 = -1.
        int cMinX = (origin.getX() - SEARCH_RADIUS) >> 4;
        int cMaxX = (origin.getX() + SEARCH_RADIUS) >> 4;
        int cMinZ = (origin.getZ() - SEARCH_RADIUS) >> 4;
        int cMaxZ = (origin.getZ() + SEARCH_RADIUS) >> 4;

        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;

        for (int cx = cMinX; cx <= cMaxX; cx++) {
            for (int cz = cMinZ; cz <= cMaxZ; cz++) {
                // hasChunk and getChunkNow only look at loaded chunks, so the search never loads
                // terrain.
                if (!level.hasChunk(cx, cz)) continue;
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;

                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    BlockPos p = be.getBlockPos();
                    double d = p.distSqr(origin);
                    // Block entities no closer than the current best are skipped before any slots
                    // are spent on them.
                    if (d > SEARCH_RADIUS * SEARCH_RADIUS || d >= bestDist) continue;
                    // Running out of budget returns the nearest match found so far, which may be
                    // null.
                    if (budget[0] <= 0) return best;

                    // The shared budget array is drawn down by every block scanned in this search.
                    if (scanBlock(level, p, test, budget)) {
                        best = p;
                        bestDist = d;
                    }
                }
            }
        }
        return best;
    }

    /** Tests the block's stacks, spending one unit of the shared budget per slot. */
    private static boolean scanBlock(ServerLevel level, BlockPos pos, Predicate<ItemStack> test, int[] budget) {
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (handler != null) {
            // Each block is capped at MAX_SLOTS_PER_BLOCK slots, even when the shared budget is
            // larger.
            int n = Math.min(handler.getSlots(), MAX_SLOTS_PER_BLOCK);
            for (int i = 0; i < n && budget[0] > 0; i++) {
                budget[0]--;
                ItemStack s = handler.getStackInSlot(i);
                // carriesChips runs first as a cheap filter, so the recursive id collection only
                // sees likely stacks.
                if (!s.isEmpty() && ChipHelper.carriesChips(s) && test.test(s)) return true;
            }
            // A block with an item handler never reaches the Container fallback, even if it finds
            // nothing.
            return false;
        }

        // Fallback for block entities that expose no item handler capability.
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof Container container) {
            int n = Math.min(container.getContainerSize(), MAX_SLOTS_PER_BLOCK);
            for (int i = 0; i < n && budget[0] > 0; i++) {
                budget[0]--;
                ItemStack s = container.getItem(i);
                if (!s.isEmpty() && ChipHelper.carriesChips(s) && test.test(s)) return true;
            }
        }
        return false;
    }
}
