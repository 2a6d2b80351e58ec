// Stand-in for Create's KineticBlockEntity: a speed given by its network's source, a stress impact, and overstress.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
    public KineticNetwork network;
    protected float speed;
    protected float lastStressApplied;
    protected boolean overStressed;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public float getSpeed() {
        return overStressed ? 0 : speed;
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void onSpeedChanged(float previousSpeed) {
        notifyUpdate();
    }

    public boolean isOverStressed() {
        return overStressed;
    }

    public void updateFromNetwork(float maxStress, float currentStress) {
        boolean over = currentStress > maxStress;
        if (over == overStressed) return;
        overStressed = over;
        sendData();
    }

    // Stress impact per RPM; no table of block impacts here, so none by default.
    public float calculateStressApplied() {
        return lastStressApplied = 0;
    }

    // Stress capacity per RPM given to the network, for sources.
    public float calculateAddedStressCapacity() {
        // Always 0 here, unlike Create, which looks up the block's configured capacity; a source
        // must override this to give its network any capacity.
        return 0;
    }

    public boolean hasNetwork() {
        return network != null;
    }

    public KineticNetwork getOrCreateNetwork() {
        if (network == null) new KineticNetwork(this);
        return network;
    }

    // Leaves the network: speed drops to 0.
    public void detachKinetics() {
        network = null;
        overStressed = false;
        float previous = speed;
        speed = 0;
        if (previous != 0) onSpeedChanged(previous);
    }

    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Adds nothing and returns false, unlike Create, which lists stress and overstress
        // information for a player wearing goggles.
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (network != null) network.remove(this);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putDouble("Speed", speed);
        tag.putBoolean("Overstressed", overStressed);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        speed = (float) tag.getDouble("Speed");
        overStressed = tag.getBoolean("Overstressed");
    }
}
