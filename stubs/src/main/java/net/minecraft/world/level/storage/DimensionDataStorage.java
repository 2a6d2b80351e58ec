// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, loaded from and saved to the world's storage.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> stored;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> stored, HolderLookup.Provider registries) {
        this.stored = stored;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && stored.containsKey(name)) {
            // Reads from the in-memory map and ignores the factory's data fix type, where
            // Minecraft reads the file from disk and updates old data first.
            data = factory.deserializer().apply(stored.get(name).getCompound("data").copy(), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty entry to the world's storage. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag file = new CompoundTag();
            file.put("data", data.save(new CompoundTag(), registries));
            stored.put(name, file);
            data.setDirty(false);
        });
    }
}
