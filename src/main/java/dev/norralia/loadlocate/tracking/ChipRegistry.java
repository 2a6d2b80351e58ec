/*
 * Keeps one record per chip id of where that chip was last seen, and saves all records as a list
 * in the overworld's saved data. Callers report sightings through the three seen methods. Each of
 * these overwrites the record's kind, holder, block and position, and manages the optional Sable
 * tracking point. resolve is the read side: it may refresh a record from a live entity or from a
 * throttled block check, then projects the raw position through Sable. Only block sightings create
 * tracking points, and the point is removed when the chip is next seen in an entity or loose.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Last known whereabouts of every microchip, stored in the overworld's SavedData.
 *
 * What's stored is only where a chip was seen -- never the stack itself. Positions are raw world
 * space when learned; the Sable tracking point (if any) rides along and the projected position is
 * derived on read.
 *
 * Block chips are verified on a slow cadence, not on every resolve. Entity chips use the entity's
 * live position while it exists; otherwise the stored position stands.
 */
public class ChipRegistry extends SavedData {

    private static final String NAME = "create_load_and_locate_microchips";
    /**
     * Number of resolves a block record skips between inventory checks. After a block sighting, 40
     * resolves return early and the 41st verifies.
     */
    private static final int BLOCK_VERIFY_INTERVAL = 40;

    /**
     * ENTITY follows a holder entity and BLOCK a block inventory. NONE is a bare position with
     * nothing to refresh it from.
     */
    public enum Kind { NONE, ENTITY, BLOCK }

    public static class Record {
        public Kind kind = Kind.NONE;
        public ResourceKey<Level> dimension = Level.OVERWORLD;
        public Vec3 rawPos = Vec3.ZERO;
        @Nullable public UUID entity;
        @Nullable public BlockPos block;
        @Nullable public UUID sablePoint;
        public long lastSeen;

        /**
         * Not written by save, so every record loaded from disk starts at zero and its first
         * resolve verifies the block at once.
         */
        transient int verifyCooldown;

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putString("kind", kind.name());
            t.putString("dim", dimension.location().toString());
            t.putDouble("x", rawPos.x);
            t.putDouble("y", rawPos.y);
            t.putDouble("z", rawPos.z);
            if (entity != null) t.putUUID("entity", entity);
            if (block != null) t.put("block", NbtUtils.writeBlockPos(block));
            if (sablePoint != null) t.putUUID("sable", sablePoint);
            t.putLong("seen", lastSeen);
            return t;
        }

        static Record load(CompoundTag t) {
            Record r = new Record();
            try {
                // A stored name that matches no constant falls back to NONE, so the record keeps
                // its position but is never refreshed.
                r.kind = Kind.valueOf(t.getString("kind"));
            } catch (IllegalArgumentException e) {
                r.kind = Kind.NONE;
            }
            r.dimension = ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(t.getString("dim")));
            r.rawPos = new Vec3(t.getDouble("x"), t.getDouble("y"), t.getDouble("z"));
            r.entity = t.hasUUID("entity") ? t.getUUID("entity") : null;
            // A missing block tag leaves the block null, which makes verifyBlock return
            // immediately.
            r.block = NbtUtils.readBlockPos(t, "block").orElse(null);
            r.sablePoint = t.hasUUID("sable") ? t.getUUID("sable") : null;
            r.lastSeen = t.getLong("seen");
            return r;
        }
    }

    private final Map<UUID, Record> chips = new HashMap<>();

    /**
     * One instance serves every dimension because it always lives in the overworld's storage; no
     * data fix type is given.
     */
    public static ChipRegistry get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ChipRegistry::new, ChipRegistry::load, null), NAME);
    }

    private static ChipRegistry load(CompoundTag tag, HolderLookup.Provider provider) {
        ChipRegistry r = new ChipRegistry();
        for (Tag t : tag.getList("chips", Tag.TAG_COMPOUND)) {
            CompoundTag ct = (CompoundTag) t;
            // Each list element carries its chip id under "id" beside the record fields; a
            // repeated id overwrites the earlier record.
            r.chips.put(ct.getUUID("id"), Record.load(ct));
        }
        return r;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        chips.forEach((id, r) -> {
            CompoundTag ct = r.save();
            ct.putUUID("id", id);
            list.add(ct);
        });
        tag.put("chips", list);
        return tag;
    }

    @Nullable
    public Record get(UUID id) {
        return chips.get(id);
    }

    private Record getOrCreate(UUID id) {
        return chips.computeIfAbsent(id, k -> new Record());
    }

    /** The chip is held by an entity; any Sable tracking point is dropped. */
    public void seenInEntity(UUID chipId, Entity holder) {
        Record r = getOrCreate(chipId);
        // Only a change of kind or holder marks the data dirty; repeated sightings with the same
        // holder update position and time in memory only.
        boolean changed = r.kind != Kind.ENTITY || !holder.getUUID().equals(r.entity);
        r.kind = Kind.ENTITY;
        r.entity = holder.getUUID();
        r.block = null;
        r.dimension = holder.level().dimension();
        r.rawPos = holder.position();
        r.lastSeen = holder.level().getGameTime();
        // The tracking point is removed in the holder's current level, and only when that level is
        // a server level and Sable is present.
        if (r.sablePoint != null && holder.level() instanceof ServerLevel sl && SableCompat.available()) {
            SableCompat.removeTrackingPoint(sl, r.sablePoint);
            r.sablePoint = null;
        }
        if (changed) setDirty();
    }

    public void seenInBlock(UUID chipId, ServerLevel level, BlockPos pos) {
        Record r = getOrCreate(chipId);
        // A repeat sighting at the same block in the same dimension keeps the existing tracking
        // point; any other sighting replaces it.
        boolean samePlace = r.kind == Kind.BLOCK
                && pos.equals(r.block)
                && level.dimension().equals(r.dimension);
        // Looked up before the dimension is overwritten, so the old tracking point is removed from
        // the level it was created in.
        ServerLevel oldLevel = level.getServer().getLevel(r.dimension);
        r.kind = Kind.BLOCK;
        r.entity = null;
        r.block = pos.immutable();
        r.dimension = level.dimension();
        r.rawPos = Vec3.atCenterOf(pos);
        r.lastSeen = level.getGameTime();
        // Resets the verification countdown, so a fresh sighting is not re-checked for the next 40
        // resolves.
        r.verifyCooldown = BLOCK_VERIFY_INTERVAL;

        if (!samePlace && SableCompat.available()) {
            if (r.sablePoint != null) {
                SableCompat.removeTrackingPoint(oldLevel, r.sablePoint);
            }
            r.sablePoint = SableCompat.createTrackingPoint(level, r.rawPos);
        }
        setDirty();
    }

    /** The chip was seen at a world position, optionally carried by an entity. */
    public void seenAt(UUID chipId, ServerLevel level, Vec3 worldPos, @Nullable Entity carrier) {
        Record r = getOrCreate(chipId);
        // A loose chip has no tracking point; the old one is removed from the level it was made in.
        if (r.sablePoint != null && SableCompat.available()) {
            SableCompat.removeTrackingPoint(level.getServer().getLevel(r.dimension), r.sablePoint);
            r.sablePoint = null;
        }
        // With no carrier the record becomes NONE, so resolve returns this position unchanged
        // until the next sighting.
        r.kind = carrier != null ? Kind.ENTITY : Kind.NONE;
        r.entity = carrier != null ? carrier.getUUID() : null;
        r.block = null;
        r.dimension = level.dimension();
        r.rawPos = worldPos;
        r.lastSeen = level.getGameTime();
        setDirty();
    }

    /** The one read path. Null means "never seen". */
    @Nullable
    public Located resolve(MinecraftServer server, UUID chipId) {
        Record r = chips.get(chipId);
        if (r == null) return null;
        ServerLevel level = server.getLevel(r.dimension);
        // When the record's dimension is not loaded on this server, the raw position is returned
        // without an entity refresh, a block check or Sable projection.
        if (level == null) return new Located(r.dimension, r.rawPos);

        switch (r.kind) {
            case ENTITY -> {
                Entity e = r.entity == null ? null : level.getEntity(r.entity);
                if (e != null && e.isAlive()) {
                    // A live entity's position refreshes the record in memory without marking the
                    // data dirty.
                    r.rawPos = e.position();
                    r.lastSeen = level.getGameTime();
                }
                // else: the stored position stands as last known.
            }
            case BLOCK -> verifyBlock(level, chipId, r);
            default -> {}
        }

        Vec3 world = r.rawPos;
        if (SableCompat.available()) {
            world = SableCompat.toWorld(level, world);
        }
        return new Located(r.dimension, world);
    }

    private void verifyBlock(ServerLevel level, UUID chipId, Record r) {
        if (r.block == null) return;

        // Post-decrement: a cooldown of 40 returns early while it reads 40 down to 1, proceeds
        // when it reads 0 (leaving -1), and is then reset to 40.
        if (r.verifyCooldown-- > 0) return;
        r.verifyCooldown = BLOCK_VERIFY_INTERVAL;

        // Follow the Sable tracking point if the block was carried to another position.
        if (r.sablePoint != null && SableCompat.available()) {
            // If the tracking point now sits in a different block, that block is adopted before
            // the load and inventory checks below.
            Vec3 raw = SableCompat.trackingPointRawPos(level, r.sablePoint);
            if (raw != null) {
                BlockPos bp = BlockPos.containing(raw);
                if (!bp.equals(r.block)) {
                    r.block = bp;
                    r.rawPos = Vec3.atCenterOf(bp);
                    setDirty();
                }
            }
        }

        if (!level.isLoaded(r.block)) {
            // Unloaded: keep the last known position.
            return;
        }

        if (ChipScanner.blockContains(level, r.block, chipId)) {
            r.rawPos = Vec3.atCenterOf(r.block);
            r.lastSeen = level.getGameTime();
            return;
        }

        // When the block no longer holds the chip, inventories within the scanner's radius are
        // searched. A hit counts as a fresh block sighting, which also replaces the tracking point
        // and resets the cooldown.
        BlockPos found = ChipScanner.searchNearby(level, r.block, chipId);
        if (found != null) {
            seenInBlock(chipId, level, found);
        }
        // Otherwise keep the last known position.
    }
}
