// Stand-in for NeoForge's BlockCapability: per block entity type providers of a capability, with a fallback for the rest.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, T>> providers = new HashMap<>();
    private final BiFunction<BlockEntity, C, T> fallback;

    BlockCapability(BiFunction<BlockEntity, C, T> fallback) {
        this.fallback = fallback;
    }

    /** What NeoForge's RegisterCapabilitiesEvent.registerBlockEntity does. */
    @SuppressWarnings("unchecked")
    public <BE extends BlockEntity> void registerBlockEntity(BlockEntityType<BE> type, BiFunction<? super BE, C, T> provider) {
        providers.put(type, (be, c) -> provider.apply((BE) be, c));
    }

    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity be, C context) {
        // A null block entity gives null here, where NeoForge still asks providers registered for
        // the block itself.
        if (be == null) return null;
        return providers.getOrDefault(be.getType(), fallback).apply(be, context);
    }
}
