/*
 * Resolves tracking targets (fixed points, world spawn, lodestones, microchips, entities and radar
 * contacts) to a dimension and position, and keeps tracker item stacks, filled maps and clients in
 * step with those positions. Each successful resolve is stored in TargetMemory, and current falls
 * back from a live lookup to that memory and then to the stack's own last known position. bind
 * writes the tracker component first; updateStack and tickMaps later refresh it and freeze
 * lodestone targets as lost once their registry entry is gone or dead. Map markers live under one
 * fixed decoration key, and syncToPlayer caches what each player was sent so packets only go out
 * when the position changes noticeably.
 */
package dev.norralia.loadlocate.tracking;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.compat.AeronauticsCompat;
import dev.norralia.loadlocate.compat.RadarsCompat;
import dev.norralia.loadlocate.network.LLPackets;
import dev.norralia.loadlocate.registry.LLDataComponents;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class TrackingManager {

    public static final String MAP_MARKER_ID = "create_load_and_locate:x";

    /**
     * Any exception from a lookup, including orElseThrow on a target lacking its anchor or id, is
     * logged at debug level and becomes empty; only successful resolutions are written to
     * TargetMemory.
     */
    public static Optional<Located> resolve(MinecraftServer server, TrackTarget target) {
        try {
            Located loc = resolveInner(server, target);
            if (loc != null) {
                TargetMemory.get(server).remember(target, loc);
            }
            return Optional.ofNullable(loc);
        } catch (Exception e) {
            LoadLocate.LOGGER.debug("Failed to resolve {}", target, e);
            return Optional.empty();
        }
    }

    /**
     * Returns null when the target can't be found right now; STATIC and SPAWN use the overworld
     * when the target has no dimension.
     */
    private static @Nullable Located resolveInner(MinecraftServer server, TrackTarget t) {
        switch (t.type()) {
            case STATIC:
                return Located.of(t.dimension().orElse(Level.OVERWORLD), t.anchor().orElseThrow());

            case SPAWN: {
                ServerLevel level = server.getLevel(t.dimension().orElse(Level.OVERWORLD));
                if (level == null)
                    return null;
                return Located.of(level.dimension(), level.getSharedSpawnPos());
            }

            case LODESTONE:
                return LodestoneRegistry.get(server).resolve(server, t.id().orElseThrow());

            case MICROCHIP:
                return ChipRegistry.get(server).resolve(server, t.id().orElseThrow());

            case ENTITY: {
                UUID id = t.id().orElseThrow();
                // Online players are found through the player list whatever their dimension;
                // otherwise the target's stored dimension is searched first, then every loaded
                // level in turn.
                Entity e = server.getPlayerList().getPlayer(id);
                if (e == null) {
                    ServerLevel first = t.dimension().map(server::getLevel).orElse(null);
                    if (first != null)
                        e = first.getEntity(id);
                    if (e == null) {
                        for (ServerLevel level : server.getAllLevels()) {
                            e = level.getEntity(id);
                            if (e != null)
                                break;
                        }
                    }
                }
                // A dead entity counts as unresolved, so callers fall back to remembered
                // positions.
                if (e == null || !e.isAlive())
                    return null;
                return new Located(e.level().dimension(), e.position());
            }

            case RADAR:
                // Without the radars mod, RADAR targets always resolve to null.
                if (!LoadLocate.RADARS_LOADED)
                    return null;
                return RadarsCompat.resolve(server, t.dimension().orElseThrow(), t.anchor().orElseThrow(),
                        t.extra().orElse(""));
        }
        return null;
    }

    /**
     * Lost trackers never re-resolve and keep their frozen position; otherwise the order is live
     * position, then TargetMemory, then the stack's lastKnown.
     */
    public static Optional<Located> current(MinecraftServer server, TrackerData data) {
        if (data.lost())
            return data.lastKnown();
        Optional<Located> now = resolve(server, data.target());
        if (now.isPresent())
            return now;
        Optional<Located> remembered = TargetMemory.get(server).recall(data.target());
        return remembered.isPresent() ? remembered : data.lastKnown();
    }

    /**
     * An unresolvable target is still bound, just with no known position and no compass lodestone
     * data.
     */
    public static void bind(MinecraftServer server, ItemStack stack, TrackTarget target) {
        Located known = resolve(server, target).orElse(null);
        TrackerData data = TrackerData.of(target, known);
        stack.set(LLDataComponents.TRACKER.get(), data);

        if (stack.is(Items.COMPASS) && known != null) {
            // The tracked flag is false so vanilla doesn't clear the target for lack of a
            // lodestone block at that position.
            stack.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(known.globalPos()), false));
        }

        registerMap(server, stack, data);

        if (LoadLocate.AERONAUTICS_LOADED) {
            AeronauticsCompat.tagStack(stack);
        }
    }

    /**
     * Returns true only when the stack's component was rewritten as lost.
     */
    public static boolean updateStack(MinecraftServer server, ItemStack stack) {
        TrackerData data = stack.get(LLDataComponents.TRACKER.get());
        if (data == null)
            return false;

        // Runs before the lost check so even a lost tracker keeps its map registration.
        registerMap(server, stack, data);

        if (data.lost())
            return false;

        Optional<Located> now = resolve(server, data.target());
        if (now.isEmpty() && isPermanentlyGone(server, data.target())) {
            // resolve just failed, so this takes TargetMemory or the stored lastKnown and may be
            // empty.
            Located frozen = current(server, data).orElse(null);
            stack.set(LLDataComponents.TRACKER.get(),
                    new TrackerData(data.target(), Optional.ofNullable(frozen), true));
            return true;
        }
        return false;
    }

    /**
     * Only lodestone targets can be permanently gone; every other type stays pending and may
     * resolve again later.
     */
    private static boolean isPermanentlyGone(MinecraftServer server, TrackTarget target) {
        if (target.type() != TrackTarget.Type.LODESTONE)
            return false;
        LodestoneRegistry.Entry e = LodestoneRegistry.get(server).get(target.id().orElseThrow());
        return e == null || e.dead;
    }

    private static void registerMap(MinecraftServer server, ItemStack stack, TrackerData data) {
        if (!stack.is(Items.FILLED_MAP))
            return;
        MapId id = stack.get(DataComponents.MAP_ID);
        if (id == null)
            return;

        TrackedMaps maps = TrackedMaps.get(server);
        TrackerData registered = maps.get(id);
        // Only a new or different target re-registers, so repeated updates of the same map don't
        // rewrite the marker; position changes are left to tickMaps.
        if (registered == null || !registered.target().equals(data.target())) {
            maps.put(id, data);
            applyMarker(server, id, data);
        }
    }

    /**
     * Per player, the last position sent for each target; held in memory only and cleared through
     * forgetPlayer.
     */
    private static final Map<UUID, Map<TrackTarget, Located>> SENT = new HashMap<>();

    public static void syncToPlayer(ServerPlayer player, ItemStack stack) {
        TrackerData data = stack.get(LLDataComponents.TRACKER.get());
        if (data == null || data.lost())
            return;
        Optional<Located> now = current(player.getServer(), data);
        if (now.isEmpty())
            return;

        Map<TrackTarget, Located> known = SENT.computeIfAbsent(player.getUUID(), k -> new HashMap<>());
        Located last = known.get(data.target());
        // Skips the packet when the new position roughly equals what this player already has.
        if (last != null && last.roughlyEquals(now.get()))
            return;
        known.put(data.target(), now.get());

        PacketDistributor.sendToPlayer(player,
                new LLPackets.SyncTrackerPos(data.target(), now));
    }

    public static void forgetPlayer(UUID player) {
        SENT.remove(player);
    }

    /**
     * Map data is read from the overworld; entries whose map data is absent are skipped but kept.
     */
    public static void tickMaps(MinecraftServer server) {
        TrackedMaps maps = TrackedMaps.get(server);
        if (maps.all().isEmpty())
            return;

        for (Map.Entry<Integer, TrackerData> e : maps.all().entrySet()) {
            MapId id = new MapId(e.getKey());
            MapItemSavedData mapData = server.overworld().getMapData(id);
            if (mapData == null)
                continue;

            TrackerData data = e.getValue();
            TrackerData updated = data;

            if (!data.lost()) {
                Optional<Located> now = resolve(server, data.target());
                if (now.isPresent()) {
                    // lastKnown is replaced only on the first fix or a noticeable move, which
                    // keeps small jitter from dirtying the saved data.
                    if (data.lastKnown().isEmpty() || !now.get().roughlyEquals(data.lastKnown().get())) {
                        updated = data.withKnown(now.get());
                    }
                } else if (isPermanentlyGone(server, data.target())) {
                    updated = data.asLost();
                }
            }

            // A known position whose X marker has vanished from the map forces a redraw even when
            // the tracker data didn't change.
            boolean missing = !mapData.decorations.containsKey(MAP_MARKER_ID) && updated.lastKnown().isPresent();
            if (updated == data && !missing)
                continue;

            // Changed entries are stored back, the saved data is flagged for saving, and the
            // marker is redrawn.
            e.setValue(updated);
            maps.markDirty();
            applyMarker(server, id, updated);
        }
    }

    /**
     * With no known position nothing is drawn, and any existing marker is left as it is.
     */
    public static void applyMarker(MinecraftServer server, MapId id, TrackerData data) {
        MapItemSavedData mapData = server.overworld().getMapData(id);
        if (mapData == null || data.lastKnown().isEmpty())
            return;

        // Convert world coordinates to map decoration coordinates (half-pixel units, clamped to the map edge)
        Located loc = data.lastKnown().get();
        // Decoration coordinates are half-pixels: at scale 1 (2 blocks per pixel) a target 40
        // blocks east of centre gives fx = 20 and bx = 40; at scale 0 a target 200 blocks away
        // gives 400, clamped to 127 so it sits on the map edge.
        int scale = 1 << mapData.scale;
        float fx = (float) (loc.pos().x - mapData.centerX) / scale;
        float fz = (float) (loc.pos().z - mapData.centerZ) / scale;
        int bx = Math.round(fx * 2.0F);
        int bz = Math.round(fz * 2.0F);
        bx = Math.max(-128, Math.min(127, bx));
        bz = Math.max(-128, Math.min(127, bz));

        MapDecoration deco = new MapDecoration(MapDecorationTypes.RED_X, (byte) bx, (byte) bz, (byte) 8,
                Optional.empty());

        // Reusing the fixed key keeps a single X per map, and decorations are flagged dirty only
        // when the marker actually changed.
        MapDecoration old = mapData.decorations.put(MAP_MARKER_ID, deco);
        if (!deco.equals(old)) {
            mapData.setDecorationsDirty();
        }
    }
}
