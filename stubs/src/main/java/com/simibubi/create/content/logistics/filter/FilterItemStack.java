// Stand-in for Create's FilterItemStack: tests items against a filter stack; filter items give their own wrapper.
package com.simibubi.create.content.logistics.filter;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.FluidStack;

public class FilterItemStack {
    private final ItemStack filterItemStack;

    protected FilterItemStack(ItemStack filter) {
        filterItemStack = filter;
    }

    public static FilterItemStack of(ItemStack filter) {
        return filter.getItem() instanceof FilterItem fi ? fi.makeStackWrapper(filter) : new FilterItemStack(filter);
    }

    public boolean isEmpty() {
        return filterItemStack.isEmpty();
    }

    public boolean test(Level level, ItemStack stack) {
        return test(level, stack, false);
    }

    // An empty filter passes everything; a plain item matches the same item (and components when asked).
    public boolean test(Level level, ItemStack stack, boolean respectNBT) {
        if (isEmpty()) return true;
        return respectNBT ? ItemStack.isSameItemSameComponents(filterItemStack, stack) : ItemStack.isSameItem(filterItemStack, stack);
    }

    // No fluids are simulated: only an empty filter passes a fluid.
    public boolean test(Level level, FluidStack stack, boolean respectNBT) {
        return isEmpty();
    }
}
