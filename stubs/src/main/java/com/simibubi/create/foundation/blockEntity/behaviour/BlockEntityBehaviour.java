// Stand-in for Create's BlockEntityBehaviour: a part of a SmartBlockEntity with its own tick and NBT, found by type.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class BlockEntityBehaviour {
    public final SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) {
        blockEntity = be;
    }

    public abstract BehaviourType<?> getType();

    public void initialize() {
    }

    public void tick() {
    }

    public void destroy() {
    }

    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
    }

    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
    }

    // Tells behaviours of the same class apart in packets.
    public int netId() {
        return 0;
    }

    public Level getWorld() {
        return blockEntity.getLevel();
    }

    public BlockPos getPos() {
        return blockEntity.getBlockPos();
    }

    public static <T extends BlockEntityBehaviour> T get(BlockGetter reader, BlockPos pos, BehaviourType<T> type) {
        // Create treats a ConcurrentModificationException from getBlockEntity as no block entity;
        // this stub does not catch that exception.
        return get(reader.getBlockEntity(pos), type);
    }

    public static <T extends BlockEntityBehaviour> T get(BlockEntity be, BehaviourType<T> type) {
        return be instanceof SmartBlockEntity sbe ? sbe.getBehaviour(type) : null;
    }
}
