// Stand-in for Minecraft's Registry: ids to values and back, in registration order.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * The game freezes built-in registries and then refuses registration; this stub never freezes.
     */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key);
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public T get(ResourceKey<T> key) {
        return byId.get(key.location());
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public Codec<T> byNameCodec() {
        // Unknown ids and unregistered values throw here; the game's codec returns an error result
        // instead.
        return ResourceLocation.CODEC.xmap(id -> {
            T v = get(id);
            if (v == null) throw new IllegalArgumentException("Unknown id " + id + " in " + key);
            return v;
        }, v -> {
            ResourceLocation id = getKey(v);
            if (id == null) throw new IllegalArgumentException("Unregistered value in " + key);
            return id;
        });
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
