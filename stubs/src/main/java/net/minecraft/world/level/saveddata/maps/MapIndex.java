// Stand-in for Minecraft's MapIndex: hands out map numbers.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class MapIndex extends SavedData {
    public static final String FILE_NAME = "idcounts";
    private int last = -1;

    public static Factory<MapIndex> factory() {
        // The data fix type is null here, where Minecraft's factory names one for updating old
        // saves.
        return new Factory<>(MapIndex::new, (tag, r) -> {
            MapIndex i = new MapIndex();
            i.last = tag.getInt("map");
            return i;
        }, null);
    }

    public MapId getFreeAuxValueForMap() {
        setDirty();
        return new MapId(++last);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putInt("map", last);
        return tag;
    }
}
