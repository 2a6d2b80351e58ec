/*
 * Keeps a table from each tracker map's numeric id to its TrackerData, held in the overworld's
 * saved-data storage, so one table serves every dimension. On disk the table is a "maps" list of
 * compounds, each holding an "id" int and a "data" tag encoded with TrackerData.CODEC. put marks
 * the data dirty by itself. Changes made through get or all must be followed by markDirty, or they
 * are not saved.
 */
package dev.norralia.loadlocate.tracking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.maps.MapId;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side store mapping each tracker map (by MapId) to its {@link TrackerData}.
 */
public class TrackedMaps extends SavedData {
    private static final String NAME = "create_load_and_locate_maps";

    /**
     * Keyed by MapId.id(), the plain int that save writes under "id" and load reads back.
     */
    private final Map<Integer, TrackerData> maps = new HashMap<>();

    public static TrackedMaps get(MinecraftServer server) {
        // computeIfAbsent returns the already-loaded instance. On first use it reads the file with
        // load, or, if there is no file, builds an empty table with the no-arg constructor. The
        // data-fix type is null, so no upgrade step runs on old data.
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(TrackedMaps::new, TrackedMaps::load, null),
                NAME);
    }

    private static TrackedMaps load(CompoundTag tag, HolderLookup.Provider provider) {
        TrackedMaps t = new TrackedMaps();
        // Entries are read as compound tags; an entry whose data fails to parse is dropped
        // silently, not kept.
        for (Tag e : tag.getList("maps", Tag.TAG_COMPOUND)) {
            CompoundTag ct = (CompoundTag) e;
            TrackerData.CODEC.parse(NbtOps.INSTANCE, ct.get("data"))
                    .result()
                    .ifPresent(d -> t.maps.put(ct.getInt("id"), d));
        }
        return t;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        maps.forEach((id, data) -> {
            CompoundTag ct = new CompoundTag();
            ct.putInt("id", id);
            // If encoding fails, the compound is still added with its "id" but without "data".
            TrackerData.CODEC.encodeStart(NbtOps.INSTANCE, data)
                    .result()
                    .ifPresent(t -> ct.put("data", t));
            list.add(ct);
        });
        tag.put("maps", list);
        return tag;
    }

    public void put(MapId id, TrackerData data) {
        maps.put(id.id(), data);
        setDirty();
    }

    public @Nullable TrackerData get(MapId id) {
        return maps.get(id.id());
    }

    /**
     * Returns the live map itself, not a copy; writes through it do not call setDirty.
     */
    public Map<Integer, TrackerData> all() {
        return maps;
    }

    /** Mark persisted state dirty after an in-place mutation through {@link #all()}/{@link #get}. */
    public void markDirty() {
        setDirty();
    }
}
