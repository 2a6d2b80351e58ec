// Stand-in for Create's RedstoneLinkBlockEntity: each tick sends the redstone power around it to its channel, or takes the channel's power as a receiver.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneLinkBlockEntity extends SmartBlockEntity {
    protected LinkBehaviour link;
    protected int transmittedSignal, receivedSignal;

    public RedstoneLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    private boolean isReceiver() {
        return getBlockState().getValue(RedstoneLinkBlock.RECEIVER);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        link = new LinkBehaviour(this, this::isReceiver, () -> transmittedSignal, power -> {
            if (power == receivedSignal) return;
            receivedSignal = power;
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        });
        behaviours.add(link);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        // The power is polled and sent to the network on every server tick; in Create, neighbour
        // changes trigger it.
        transmittedSignal = isReceiver() ? 0 : level.getBestNeighborSignal(worldPosition);
        link.notifySignalChange();
    }
}
