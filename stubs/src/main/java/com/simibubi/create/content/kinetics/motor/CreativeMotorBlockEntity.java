// Stand-in for Create's CreativeMotorBlockEntity: turns what its shaft reaches at its set speed (16 RPM by default), 16384 SU per RPM.
package com.simibubi.create.content.kinetics.motor;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CreativeMotorBlockEntity extends KineticBlockEntity {
    protected ScrollValueBehaviour generatedSpeed;

    public CreativeMotorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        generatedSpeed = new ScrollValueBehaviour(Component.literal("Rotation Speed"), this, null).between(-256, 256);
        generatedSpeed.setValue(16);
        behaviours.add(generatedSpeed);
    }

    @Override
    public float calculateAddedStressCapacity() {
        return 16384;
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        // The set value becomes the speed as it is; Create flips its sign by the motor's facing,
        // which this stub ignores.
        speed = generatedSpeed.getValue();
        if (network == null || network.source != this) new KineticNetwork(this);
        network.propagate(speed);
    }
}
