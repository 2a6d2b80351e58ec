// Stand-in for Create's LinkBehaviour: puts its block entity on a frequency pair of the redstone link network, as transmitter or receiver.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.Create;
import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler.Frequency;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;

public class LinkBehaviour extends BlockEntityBehaviour implements IRedstoneLinkable {
    public static final BehaviourType<LinkBehaviour> TYPE = new BehaviourType<>();

    private Frequency frequencyFirst = Frequency.EMPTY, frequencyLast = Frequency.EMPTY;
    private final BooleanSupplier listening;
    private final IntSupplier transmission;
    private final IntConsumer signalCallback;

    public LinkBehaviour(SmartBlockEntity be, BooleanSupplier listening, IntSupplier transmission, IntConsumer signalCallback) {
        super(be);
        this.listening = listening;
        this.transmission = transmission;
        this.signalCallback = signalCallback;
    }

    private boolean onServer() {
        return getWorld() != null && !getWorld().isClientSide;
    }

    @Override
    public void initialize() {
        if (onServer()) Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(getWorld(), this);
    }

    @Override
    public void destroy() {
        // The link leaves the network only here, when the block is removed; Create's behaviour
        // also leaves it when the block entity unloads.
        if (onServer()) Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(getWorld(), this);
    }

    public void notifySignalChange() {
        if (onServer()) Create.REDSTONE_LINK_NETWORK_HANDLER.updateNetworkOf(getWorld(), this);
    }

    public void setFrequency(boolean first, ItemStack stack) {
        Frequency f = Frequency.of(stack);
        if (f.equals(first ? frequencyFirst : frequencyLast)) return;
        if (onServer()) Create.REDSTONE_LINK_NETWORK_HANDLER.removeFromNetwork(getWorld(), this);
        if (first) frequencyFirst = f;
        else frequencyLast = f;
        blockEntity.notifyUpdate();
        if (onServer()) Create.REDSTONE_LINK_NETWORK_HANDLER.addToNetwork(getWorld(), this);
    }

    @Override
    public int getTransmittedStrength() {
        return isListening() ? 0 : transmission.getAsInt();
    }

    @Override
    public void setReceivedStrength(int power) {
        if (isListening()) signalCallback.accept(power);
    }

    @Override
    public boolean isListening() {
        return listening.getAsBoolean();
    }

    @Override
    public boolean isAlive() {
        // Create also counts a link as dead once its chunk is unloaded; this stub checks only
        // removal and whether the level still holds this block entity.
        return !blockEntity.isRemoved() && getWorld() != null && getWorld().getBlockEntity(getPos()) == blockEntity;
    }

    @Override
    public Couple<Frequency> getNetworkKey() {
        return Couple.create(frequencyFirst, frequencyLast);
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        nbt.put("FrequencyFirst", ItemStack.OPTIONAL_CODEC.encodeStart(NbtOps.INSTANCE, frequencyFirst.stack()).getOrThrow());
        nbt.put("FrequencyLast", ItemStack.OPTIONAL_CODEC.encodeStart(NbtOps.INSTANCE, frequencyLast.stack()).getOrThrow());
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        frequencyFirst = Frequency.of(ItemStack.OPTIONAL_CODEC.parse(NbtOps.INSTANCE, nbt.get("FrequencyFirst")).result().orElse(ItemStack.EMPTY));
        frequencyLast = Frequency.of(ItemStack.OPTIONAL_CODEC.parse(NbtOps.INSTANCE, nbt.get("FrequencyLast")).result().orElse(ItemStack.EMPTY));
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
