// Stand-in for Sable's SubLevelTrackingPointSavedData: a level's tracking points; assembly carries them onto sub-levels.
package dev.ryanhcode.sable.sublevel.tracking_points;

import dev.ryanhcode.sable.sublevel.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;

/**
 * Points are keyed by UUID and saved as one compound per UUID string. moveInto takes each point
 * that is not yet on a sub-level and whose block is in blocks, shifts it by off, and gives it the
 * sub-level's id and plot index plus its world position through the pose.
 */
public class SubLevelTrackingPointSavedData extends SavedData {
    /**
     * A null data fix type means stored tags are read as they are, with no data fixing on load.
     */
    private static final Factory<SubLevelTrackingPointSavedData> FACTORY = new Factory<>(SubLevelTrackingPointSavedData::new,
            SubLevelTrackingPointSavedData::load, null);
    private final Map<UUID, TrackingPoint> points = new LinkedHashMap<>();

    public static SubLevelTrackingPointSavedData getOrLoad(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, "sable_tracking_points");
    }

    public TrackingPoint getTrackingPoint(UUID id) {
        return points.get(id);
    }

    public void setTrackingPoint(UUID id, TrackingPoint point) {
        points.put(id, point);
        setDirty();
    }

    public void removeTrackingPoint(UUID id) {
        if (points.remove(id) != null) setDirty();
    }

    public UUID generateTrackingPoint(Vec3 pos, ServerSubLevel sub) {
        UUID id = UUID.randomUUID();
        setTrackingPoint(id, onSubLevel(sub, new Vector3d(pos.x, pos.y, pos.z)));
        return id;
    }

    private static TrackingPoint onSubLevel(SubLevel sub, Vector3d p) {
        return new TrackingPoint(true, sub.getUniqueId(), sub.getPlot().index, p, sub.logicalPose().transformPosition(p, new Vector3d()));
    }

    public void moveInto(ServerSubLevel sub, Collection<BlockPos> blocks, BlockPos off) {
        points.replaceAll((id, t) -> t.inSubLevel() || !blocks.contains(BlockPos.containing(t.point().x, t.point().y, t.point().z)) ? t
                : onSubLevel(sub, new Vector3d(t.point()).add(off.getX(), off.getY(), off.getZ())));
        setDirty();
    }

    private static Tag vec(Vector3d v) {
        return Vec3.CODEC.write(new Vec3(v.x, v.y, v.z));
    }

    private static Vector3d vec(Tag tag) {
        Vec3 v = Vec3.CODEC.read(tag);
        return new Vector3d(v.x, v.y, v.z);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        points.forEach((id, p) -> {
            CompoundTag t = new CompoundTag();
            t.putBoolean("InSubLevel", p.inSubLevel());
            if (p.subLevelID() != null) t.putUUID("SubLevel", p.subLevelID());
            if (p.lastSavedSubLevelPointer() != null) t.putInt("Pointer", p.lastSavedSubLevelPointer());
            t.put("Point", vec(p.point()));
            if (p.globalPlaceholderPosition() != null) t.put("Global", vec(p.globalPlaceholderPosition()));
            tag.put(id.toString(), t);
        });
        return tag;
    }

    private static SubLevelTrackingPointSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        SubLevelTrackingPointSavedData d = new SubLevelTrackingPointSavedData();
        for (String k : tag.getAllKeys()) {
            CompoundTag t = tag.getCompound(k);
            d.points.put(UUID.fromString(k), new TrackingPoint(t.getBoolean("InSubLevel"), t.hasUUID("SubLevel") ? t.getUUID("SubLevel") : null,
                    t.contains("Pointer") ? t.getInt("Pointer") : null, vec(t.get("Point")), t.contains("Global") ? vec(t.get("Global")) : null));
        }
        return d;
    }
}
