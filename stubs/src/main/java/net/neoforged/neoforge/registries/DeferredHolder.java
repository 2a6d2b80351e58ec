// Stand-in for NeoForge's DeferredHolder: names a registry entry and resolves to it once it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceKey<R> key;

    public DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.key = ResourceKey.create(registryKey, id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Registry<R> registry = BuiltInRegistries.get(registryKey);
        R value = registry == null ? null : registry.get(key.location());
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }
}
