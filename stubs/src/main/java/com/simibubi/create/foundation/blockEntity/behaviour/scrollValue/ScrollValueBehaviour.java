// Stand-in for Create's ScrollValueBehaviour: a bounded int setting of a block entity, with callback, activity condition and NBT.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ScrollValueBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<ScrollValueBehaviour> TYPE = new BehaviourType<>();

    public int value;
    protected int min, max = 1;
    private Consumer<Integer> callback = v -> {
    };
    private Supplier<Boolean> isActive = () -> true;

    /**
     * The label and slot are ignored in this stub, while Create's keeps them to show the value box
     * in the world.
     */
    public ScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(be);
    }

    public ScrollValueBehaviour between(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public ScrollValueBehaviour withCallback(Consumer<Integer> callback) {
        this.callback = callback;
        return this;
    }

    public ScrollValueBehaviour onlyActiveWhen(Supplier<Boolean> condition) {
        isActive = condition;
        return this;
    }

    public boolean isActive() {
        return isActive.get();
    }

    public void setValue(int value) {
        value = Math.max(min, Math.min(max, value));
        if (value == this.value) return;
        this.value = value;
        callback.accept(value);
        blockEntity.setChanged();
        blockEntity.sendData();
    }

    public int getValue() {
        return value;
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        nbt.putInt("ScrollValue", value);
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        value = nbt.getInt("ScrollValue");
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
