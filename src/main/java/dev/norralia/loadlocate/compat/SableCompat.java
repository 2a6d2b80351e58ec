package dev.norralia.loadlocate.compat;

import dev.norralia.loadlocate.LoadLocate;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.ticket.SubLevelLoadingTicketType;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.tracking_points.SubLevelTrackingPointSavedData;
import dev.ryanhcode.sable.sublevel.tracking_points.TrackingPoint;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Sable integration. The Sable API is touched only inside this class. In the guarded methods
 * a throwable disables this integration instead of propagating.
 *
 * <p>Sub-level block entities are enumerated through {@code SubLevel#getPlot()} ->
 * {@code PlotChunkHolder#getLoadedChunks()} -> {@code LevelChunk#getBlockEntities()}.
 */
public final class SableCompat {

    /** Force-load ticket type for sub-level plot chunks. */
    private static SubLevelLoadingTicketType<BlockPos> CHUNK_LOADER_TICKET;
    /**
     * Once set, this flag stays true: the guarded methods return their fallback values for the
     * rest of the session.
     */
    private static boolean broken;

    private SableCompat() {}

    public static void init() {
        try {
            CHUNK_LOADER_TICKET = SubLevelLoadingTicketType.create(
                    LoadLocate.asResource("chunk_loader"), BlockPos.CODEC);
            LoadLocate.LOGGER.info("Sable integration enabled");
        } catch (Throwable t) {
            disable(t);
        }
    }

    public static boolean available() {
        return LoadLocate.SABLE_LOADED && !broken;
    }

    private static void disable(Throwable t) {
        // Only the first failure is logged, so repeated calls do not flood the log.
        if (!broken) {
            LoadLocate.LOGGER.error(
                    "Sable integration disabled: the installed Sable version is not compatible", t);
        }
        broken = true;
    }

    /** The sub-level containing a position: its id, world bounds and the position in world space. */
    public record SubLevelInfo(UUID id, AABB worldBounds, Vec3 worldPos) {}

    /** The sub-level containing {@code pos}, or null (not in one / disabled / errored). */
    @Nullable
    public static SubLevelInfo subLevelAt(Level level, BlockPos pos) {
        if (broken) return null;
        try {
            SubLevel sub = Sable.HELPER.getContaining(level, pos);
            if (sub == null || sub.isRemoved()) return null;
            BoundingBox3dc bb = sub.boundingBox();
            AABB world = new AABB(bb.minX(), bb.minY(), bb.minZ(), bb.maxX(), bb.maxY(), bb.maxZ());
            // The block centre is transformed by the sub-level's logical pose to get where the
            // block appears in the world.
            Vec3 wp = sub.logicalPose().transformPosition(Vec3.atCenterOf(pos));
            return new SubLevelInfo(sub.getUniqueId(), world, wp);
        } catch (Throwable t) {
            disable(t);
            return null;
        }
    }

    /** Sable projection of one position (identity when disabled/errored). */
    public static Vec3 toWorld(Level level, Vec3 pos) {
        // When the integration is disabled, positions pass through unchanged.
        if (broken) return pos;
        try {
            return Sable.HELPER.projectOutOfSubLevel(level, pos);
        } catch (Throwable t) {
            disable(t);
            return pos;
        }
    }

    /** True when {@code pos} lies inside a {@link SubLevelContainer}'s plot-grid bounds. */
    public static boolean isInPlotRegion(Level level, BlockPos pos) {
        // This method is not guarded by the broken flag or a catch, so a throwable from here
        // reaches the caller.
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        return container != null && container.inBounds(pos);
    }

    /** Adds/removes a chunk force-load ticket on the sub-level with the given UUID. */
    public static boolean setForceLoaded(ServerLevel level, UUID subLevelId, BlockPos key,
                                         boolean on) {
        if (broken) return false;
        try {
            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) return false;
            SubLevel sub = container.getSubLevel(subLevelId);
            // Only server-side sub-levels accept force-load tickets; anything else reports false.
            if (!(sub instanceof ServerSubLevel serverSubLevel)) return false;
            return on
                    ? container.addForceLoadTicket(serverSubLevel, CHUNK_LOADER_TICKET, key)
                    : container.removeForceLoadTicket(serverSubLevel, CHUNK_LOADER_TICKET, key);
        } catch (Throwable t) {
            disable(t);
            return false;
        }
    }

    // =====================================================================
    // Tracking points
    // =====================================================================

    /**
     * Creates a tracking point at {@code pos} and returns its id. Inside a sub-level the point
     * is generated on that sub-level; outside one it is stored in raw world space.
     */
    @Nullable
    public static UUID createTrackingPoint(ServerLevel level, Vec3 pos) {
        // This method skips the broken check, so a call after disable still tries Sable; a new
        // throwable only disables again.
        try {
            SubLevelTrackingPointSavedData data = SubLevelTrackingPointSavedData.getOrLoad(level);
            SubLevel sub = Sable.HELPER.getContaining(level, pos);
            if (sub instanceof ServerSubLevel serverSubLevel) {
                return data.generateTrackingPoint(pos, serverSubLevel);
            }
            // Outside a sub-level the point gets a random id, and the raw and global positions are
            // stored as separate copies of the same coordinates.
            UUID id = UUID.randomUUID();
            Vector3d p = new Vector3d(pos.x, pos.y, pos.z);
            data.setTrackingPoint(id, new TrackingPoint(false, null, null, p, new Vector3d(p)));
            return id;
        } catch (Throwable t) {
            disable(t);
            return null;
        }
    }

    /**
     * Raw stored position of a tracking point, without any pose transform. Null when the
     * point is unknown (or support is disabled).
     */
    @Nullable
    public static Vec3 trackingPointRawPos(ServerLevel level, UUID id) {
        if (broken) return null;
        try {
            TrackingPoint tp = SubLevelTrackingPointSavedData.getOrLoad(level).getTrackingPoint(id);
            if (tp == null) return null;
            Vector3d p = tp.point();
            return new Vec3(p.x, p.y, p.z);
        } catch (Throwable t) {
            disable(t);
            return null;
        }
    }

    /**
     * Resolves a tracking point to world coordinates: through its sub-level's pose while the
     * sub-level exists, otherwise through the stored global placeholder position, otherwise
     * by projecting the raw position. Null when the point is unknown.
     */
    @Nullable
    public static Vec3 trackingPointWorldPos(ServerLevel level, UUID id) {
        // This method is not guarded, so Sable throwables propagate to the caller instead of
        // disabling the integration.
        TrackingPoint tp = SubLevelTrackingPointSavedData.getOrLoad(level).getTrackingPoint(id);
        if (tp == null) return null;
        Vector3d p = tp.point();
        Vec3 raw = new Vec3(p.x, p.y, p.z);
        if (tp.inSubLevel()) {
            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            SubLevel sub = container == null ? null : container.getSubLevel(tp.subLevelID());
            // A removed sub-level's pose is not used; the stored placeholder is used instead.
            if (sub != null && !sub.isRemoved()) {
                return sub.logicalPose().transformPosition(raw);
            }
            Vector3d g = tp.globalPlaceholderPosition();
            if (g != null) return new Vec3(g.x, g.y, g.z);
        }
        // Points outside a sub-level, or in one with no placeholder, fall back to projecting the
        // raw position.
        return toWorld(level, raw);
    }

    /**
     * Moves a tracking point to a new raw position, keeping its id. When the point is in a
     * sub-level, the global position is recomputed through the sub-level's logical pose.
     */
    public static void moveTrackingPoint(ServerLevel level, UUID id, Vec3 newRaw) {
        try {
            SubLevelTrackingPointSavedData data =
                    SubLevelTrackingPointSavedData.getOrLoad(level);
            TrackingPoint tp = data.getTrackingPoint(id);
            if (tp == null) return;
            Vector3d p = new Vector3d(newRaw.x, newRaw.y, newRaw.z);
            // Outside a sub-level the global position equals the raw position. Inside one it is
            // recomputed when the sub-level is found, and otherwise keeps the stored placeholder.
            Vector3d global = new Vector3d(p);
            if (tp.inSubLevel()) {
                ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
                SubLevel sub = container == null ? null : container.getSubLevel(tp.subLevelID());
                if (sub != null) {
                    global = sub.logicalPose().transformPosition(p, new Vector3d());
                } else {
                    global = tp.globalPlaceholderPosition();
                }
            }
            // The sub-level fields and the id are copied over unchanged, so only the two positions
            // move.
            data.setTrackingPoint(id, new TrackingPoint(
                    tp.inSubLevel(), tp.subLevelID(), tp.lastSavedSubLevelPointer(), p, global));
        } catch (Exception e) {
            // On failure the point stays where it was.
        }
    }

    /**
     * Assembles the given blocks into a new sub-level via {@link SubLevelAssemblyHelper}
     * and returns its id, for tests.
     */
    @Nullable
    public static UUID assembleForTest(ServerLevel level, BlockPos origin,
                                       Collection<BlockPos> blocks,
                                       BlockPos min, BlockPos max) {
        // This method is unguarded, so assembly errors propagate to the test.
        ServerSubLevel sub = SubLevelAssemblyHelper.assembleBlocks(
                level, origin, blocks, new BoundingBox3i(min, max));
        return sub == null ? null : sub.getUniqueId();
    }

    /**
     * Scans a sub-level's loaded plot chunks for the first block entity of a type. Null when
     * nothing matches or the sub-level is gone.
     */
    @Nullable
    public static <T> T findOnSubLevel(ServerLevel level, UUID subLevelId, Class<T> type) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        SubLevel sub = container == null ? null : container.getSubLevel(subLevelId);
        if (sub == null) return null;
        // Only chunks that are already loaded are scanned, so a match in an unloaded plot chunk is
        // missed and null is returned.
        for (PlotChunkHolder holder : sub.getPlot().getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk == null) continue;
            for (BlockEntity be : chunk.getBlockEntities().values()) {
                // The first match in iteration order wins; when several block entities match,
                // which one is returned is unspecified.
                if (type.isInstance(be)) return type.cast(be);
            }
        }
        return null;
    }

    /** Removes a tracking point. */
    public static void removeTrackingPoint(ServerLevel level, UUID id) {
        try {
            SubLevelTrackingPointSavedData.getOrLoad(level).removeTrackingPoint(id);
        } catch (Exception ignored) {
            // Failures are ignored.
        }
    }
}
