// Stand-in for Registrate's RegistryEntry: resolves to the value registered under its id, once its RegisterEvent ran.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryEntry<T> implements Supplier<T> {
    private final ResourceKey<? extends Registry<?>> registry;
    private final ResourceLocation id;

    public RegistryEntry(ResourceKey<? extends Registry<?>> registry, ResourceLocation id) {
        this.registry = registry;
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object v = BuiltInRegistries.REGISTRIES.get(registry).get(id);
        if (v == null) throw new NullPointerException("Registry entry not present: " + id);
        return (T) v;
    }
}
