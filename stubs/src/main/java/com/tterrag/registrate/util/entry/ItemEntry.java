// Stand-in for Registrate's ItemEntry: a registered item.
package com.tterrag.registrate.util.entry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemEntry<T extends Item> extends RegistryEntry<T> {
    public ItemEntry(ResourceLocation id) {
        super(Registries.ITEM, id);
    }

    public ItemStack asStack() {
        return new ItemStack(get());
    }
}
