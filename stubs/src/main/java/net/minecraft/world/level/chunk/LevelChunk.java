// Stand-in for Minecraft's LevelChunk: the block states and block entities of one chunk column.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return level;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public Map<BlockPos, BlockState> getBlockStates() {
        return states;
    }

    /** Sets the state; the old block is told it was removed, block entities are made or kept. Returns the old state, or null when nothing changed. */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moving) {
        BlockState old = getBlockState(pos);
        if (old == state) return null;
        if (state.isAir()) states.remove(pos);
        else states.put(pos.immutable(), state);
        // On the client the old block entity stays when the block changes, unlike Minecraft, which
        // removes it there.
        if (!level.isClientSide) old.onRemove(level, pos, state, moving);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null || !be.getType().isValid(state)) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) addAndRegisterBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        if (!level.isClientSide) state.onPlace(level, pos, old, moving);
        return old;
    }

    /**
     * No ticker is set up for the block entity here, unlike Minecraft.
     */
    public void addAndRegisterBlockEntity(BlockEntity be) {
        be.setLevel(level);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }
}
