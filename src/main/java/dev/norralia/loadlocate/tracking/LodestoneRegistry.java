/*
 * Tracks registered lodestone targets under random ids, saved in the overworld's saved data.
 * Registration reuses a live entry at the same spot, and moved relocates live entries when a block
 * is shifted. resolve follows any Sable tracking point, checks that the block is still there, and
 * returns its projected world centre. Entries found missing are flagged dead but stay in the map,
 * so their ids resolve to null from then on.
 */
package dev.norralia.loadlocate.tracking;

import dev.norralia.loadlocate.compat.SableCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Every lodestone that has been registered as a target, stored in the overworld's SavedData.
 * An entry is marked dead once its block is seen to be gone.
 */
public class LodestoneRegistry extends SavedData {

    private static final String NAME = "create_load_and_locate_lodestones";

    public static class Entry {
        public ResourceKey<Level> dimension;
        public BlockPos pos;
        @Nullable
        public UUID sablePoint;
        /**
         * Nothing here clears this flag once it is set; register, moved and resolve all skip dead
         * entries.
         */
        public boolean dead;

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putString("dim", dimension.location().toString());
            t.put("pos", NbtUtils.writeBlockPos(pos));
            if (sablePoint != null) t.putUUID("sable", sablePoint);
            t.putBoolean("dead", dead);
            return t;
        }

        static Entry load(CompoundTag t) {
            Entry e = new Entry();
            e.dimension = ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(t.getString("dim")));
            // A missing position tag falls back to the origin block rather than null.
            e.pos = NbtUtils.readBlockPos(t, "pos").orElse(BlockPos.ZERO);
            e.sablePoint = t.hasUUID("sable") ? t.getUUID("sable") : null;
            e.dead = t.getBoolean("dead");
            return e;
        }
    }

    private final Map<UUID, Entry> entries = new HashMap<>();

    public static LodestoneRegistry get(MinecraftServer server) {
        // Lives in the overworld's storage, so one instance covers every dimension.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LodestoneRegistry::new, LodestoneRegistry::load, null), NAME);
    }

    private static LodestoneRegistry load(CompoundTag tag, HolderLookup.Provider provider) {
        LodestoneRegistry r = new LodestoneRegistry();
        for (Tag t : tag.getList("entries", Tag.TAG_COMPOUND)) {
            CompoundTag ct = (CompoundTag) t;
            r.entries.put(ct.getUUID("id"), Entry.load(ct));
        }
        return r;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        entries.forEach((id, e) -> {
            CompoundTag ct = e.save();
            ct.putUUID("id", id);
            list.add(ct);
        });
        tag.put("entries", list);
        return tag;
    }

    /** Registers (or re-finds) the lodestone at this spot. Re-registering the same one returns its id. */
    public UUID register(ServerLevel level, BlockPos pos) {
        // Linear scan over all entries. Dead entries never match, so a lodestone placed where a
        // dead one stood gets a new id.
        for (var en : entries.entrySet()) {
            Entry e = en.getValue();
            if (!e.dead && e.dimension.equals(level.dimension()) && e.pos.equals(pos)) return en.getKey();
        }
        Entry e = new Entry();
        e.dimension = level.dimension();
        e.pos = pos.immutable();
        // Without Sable the entry has no tracking point, and its position changes only through
        // moved.
        if (SableCompat.available()) {
            e.sablePoint = SableCompat.createTrackingPoint(level, Vec3.atCenterOf(pos));
        }
        UUID id = UUID.randomUUID();
        entries.put(id, e);
        setDirty();
        return id;
    }

    @Nullable
    public Entry get(UUID id) {
        return entries.get(id);
    }

    /** Moves every live entry at {@code from} to {@code to}, along with its tracking point. */
    public void moved(ServerLevel level, BlockPos from, BlockPos to) {
        for (Entry e : entries.values()) {
            // Every live entry at the old position in this dimension is moved, not just the first.
            if (!e.dead && e.dimension.equals(level.dimension()) && e.pos.equals(from)) {
                e.pos = to.immutable();
                if (e.sablePoint != null && SableCompat.available()) {
                    SableCompat.moveTrackingPoint(level, e.sablePoint, Vec3.atCenterOf(to));
                }
                setDirty();
            }
        }
    }

    /** Resolves now: where it is, in world space. Null = unknown id, or the lodestone is gone. */
    @Nullable
    public Located resolve(MinecraftServer server, UUID id) {
        Entry e = entries.get(id);
        if (e == null || e.dead) return null;
        ServerLevel level = server.getLevel(e.dimension);
        // If the dimension is not loaded, the stored block centre is returned without the presence
        // check or Sable projection.
        if (level == null) return Located.of(e.dimension, e.pos);  // dimension not available: keep the stored position

        if (e.sablePoint != null && SableCompat.available()) {
            // Adopting the tracking point's block lets a lodestone carried by Sable keep resolving
            // after it leaves its registered block.
            Vec3 raw = SableCompat.trackingPointRawPos(level, e.sablePoint);
            if (raw != null) {
                BlockPos bp = BlockPos.containing(raw);
                if (!bp.equals(e.pos)) {
                    e.pos = bp;
                    setDirty();
                }
            }
        }

        // Only mark the entry dead when its chunk is loaded and the block is gone.
        if (level.isLoaded(e.pos)) {
            BlockState state = level.getBlockState(e.pos);
            // A moving piston block counts as present, so a lodestone in the middle of a piston
            // push is not marked dead.
            boolean present = state.is(Blocks.LODESTONE) || state.is(Blocks.MOVING_PISTON);
            if (!present) {
                e.dead = true;
                if (e.sablePoint != null && SableCompat.available()) {
                    // The tracking point is released here because a dead entry is never resolved
                    // again.
                    SableCompat.removeTrackingPoint(level, e.sablePoint);
                }
                setDirty();
                return null;
            }
        }
        // Always the block centre: block (3, 64, -2) gives (3.5, 64.5, -1.5) before projection.
        Vec3 world = Vec3.atCenterOf(e.pos);
        if (SableCompat.available()) {
            world = SableCompat.toWorld(level, world);
        }
        return new Located(e.dimension, world);
    }
}
