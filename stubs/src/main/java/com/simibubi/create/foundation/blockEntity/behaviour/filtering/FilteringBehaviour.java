// Stand-in for Create's FilteringBehaviour: a filter stack on a block entity that items are tested against (an empty filter passes all).
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;

public class FilteringBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FilteringBehaviour> TYPE = new BehaviourType<>();

    private ItemStack filter = ItemStack.EMPTY;

    public FilteringBehaviour(SmartBlockEntity be) {
        super(be);
    }

    public ItemStack getFilter() {
        return filter;
    }

    public boolean setFilter(ItemStack stack) {
        filter = stack.copyWithCount(1);
        blockEntity.notifyUpdate();
        // This stub always returns true; in Create a filter predicate can reject a non-empty
        // stack, which leaves the filter as it was and returns false.
        return true;
    }

    public boolean test(ItemStack stack) {
        return FilterItemStack.of(filter).test(getWorld(), stack);
    }

    @Override
    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        nbt.put("Filter", ItemStack.OPTIONAL_CODEC.encodeStart(NbtOps.INSTANCE, filter).getOrThrow());
    }

    @Override
    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
        filter = ItemStack.OPTIONAL_CODEC.parse(NbtOps.INSTANCE, nbt.get("Filter")).result().orElse(ItemStack.EMPTY);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
