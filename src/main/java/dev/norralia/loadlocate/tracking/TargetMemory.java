/*
 * Saves the last confirmed location of each track target in the overworld's saved data, encoding
 * both key and value through their codecs. remember overwrites the entry and flags a save only on
 * a real change. recall reads the entry back without touching the data.
 */
package dev.norralia.loadlocate.tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Last-known positions of targets, stored in the overworld's SavedData.
 */
public class TargetMemory extends SavedData {

    private static final String NAME = "create_load_and_locate_targets";

    /**
     * Keyed by TrackTarget, so lookups depend on that type's equals and hashCode.
     */
    private final Map<TrackTarget, Located> memory = new HashMap<>();

    public static TargetMemory get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(TargetMemory::new, TargetMemory::load, null), NAME);
    }

    private static TargetMemory load(CompoundTag tag, HolderLookup.Provider provider) {
        TargetMemory m = new TargetMemory();
        for (Tag e : tag.getList("targets", Tag.TAG_COMPOUND)) {
            CompoundTag ct = (CompoundTag) e;
            Optional<TrackTarget> t = TrackTarget.CODEC.parse(NbtOps.INSTANCE, ct.get("target")).result();
            Optional<Located> l = Located.CODEC.parse(NbtOps.INSTANCE, ct.get("pos")).result();
            // An element is kept only if both the target and the position decode; if either fails,
            // the whole element is dropped without notice.
            t.ifPresent(target -> l.ifPresent(loc -> m.memory.put(target, loc)));
        }
        return m;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        memory.forEach((t, l) -> {
            CompoundTag ct = new CompoundTag();
            // If either encoding fails its key is left out, and load then drops that element.
            TrackTarget.CODEC.encodeStart(NbtOps.INSTANCE, t).result().ifPresent(x -> ct.put("target", x));
            Located.CODEC.encodeStart(NbtOps.INSTANCE, l).result().ifPresent(x -> ct.put("pos", x));
            list.add(ct);
        });
        tag.put("targets", list);
        return tag;
    }

    /** Record where a target was last confirmed. */
    public void remember(TrackTarget target, Located loc) {
        Located old = memory.put(target, loc);
        // The new location is always stored, but marked dirty only when it is new or has moved
        // half a block or more. A 0.3-block shift gives 0.09, below 0.25, so it replaces the entry
        // in memory without flagging a save.
        if (old == null || !old.roughlyEquals(loc)) {
            setDirty();
        }
    }

    /** The last remembered position of this target, if any. */
    public Optional<Located> recall(TrackTarget target) {
        return Optional.ofNullable(memory.get(target));
    }
}
