// Stand-in for Minecraft's Level: blocks, block entities, neighbour updates and redstone signals of one dimension.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public abstract MinecraftServer getServer();

    public abstract long getGameTime();

    /** The chunk if it is loaded, else null. */
    public abstract LevelChunk getChunkNow(int x, int z);

    /** The chunk, loading it when needed. */
    public abstract LevelChunk getChunk(int x, int z);

    public abstract Entity getEntity(int id);

    public abstract List<? extends Entity> getEntities();

    public abstract boolean addFreshEntity(Entity entity);

    public abstract BlockPos getSharedSpawnPos();

    public abstract MapItemSavedData getMapData(MapId id);

    public abstract void setMapData(MapId id, MapItemSavedData data);

    public abstract MapId getFreeMapId();

    public boolean hasChunk(int x, int z) {
        return getChunkNow(x, z) != null;
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // An unloaded chunk reads as air, and getBlockEntity gives null for one. Minecraft's Level
        // loads the chunk instead.
        LevelChunk chunk = getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /** Flags: 1 updates the neighbours, 64 marks a move by a piston. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Refuses every change on the client. Only flags 1 and 64 act below, so flag 2, which
        // sends the change to clients in Minecraft, does nothing.
        if (isClientSide) return false;
        LevelChunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        BlockState old = chunk.setBlockState(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if ((flags & 1) != 0) updateNeighborsAt(pos, old.getBlock());
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3 | (moving ? 64 : 0));
    }

    /**
     * Ignores drop, so no items, sound or particles appear. Minecraft spawns the block's drops
     * when drop is true.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        return removeBlock(pos, false);
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk != null) chunk.removeBlockEntity(pos);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, block, pos, false);
        }
    }

    /** The signal the block at pos gives towards the given direction. */
    public int getSignal(BlockPos pos, Direction direction) {
        // Gives only the block's own signal. Minecraft also counts the strongest direct signal
        // into a solid conducting block, so power passed through blocks is lost here.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    /**
     * Does nothing here. In Minecraft the server level sends the change to watching clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntities().stream().filter(e -> type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box))
                .map(type::cast).toList();
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }
}
