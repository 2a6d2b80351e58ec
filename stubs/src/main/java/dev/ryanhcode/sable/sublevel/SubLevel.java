// Stand-in for Sable's SubLevel: blocks kept in a plot of far-away chunks and shown in the world by a logical pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.*;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.UUID;
import org.joml.Vector3d;

public abstract class SubLevel {
    private final UUID id;
    private final LevelPlot plot;
    private final BoundingBox3i bounds;
    private final Pose3d pose;

    protected SubLevel(UUID id, LevelPlot plot, BoundingBox3i bounds, Pose3d pose) {
        this.id = id;
        this.plot = plot;
        this.bounds = bounds;
        this.pose = pose;
    }

    public UUID getUniqueId() {
        return id;
    }

    public LevelPlot getPlot() {
        return plot;
    }

    // In plot coordinates
    public BoundingBox3i plotBounds() {
        return bounds;
    }

    // Moving the sub-level means changing this pose
    public Pose3d logicalPose() {
        return pose;
    }

    // Not in its level's container (any more)
    public boolean isRemoved() {
        return SubLevelContainer.getContainer(plot.level).getSubLevel(id) != this;
    }

    // In world coordinates
    public BoundingBox3dc boundingBox() {
        Vector3d lo = new Vector3d(Double.POSITIVE_INFINITY), hi = new Vector3d(Double.NEGATIVE_INFINITY), c = new Vector3d();
        for (int i = 0; i < 8; i++) {
            pose.transformPosition(new Vector3d((i & 1) == 0 ? bounds.minX() : bounds.maxX() + 1,
                    (i & 2) == 0 ? bounds.minY() : bounds.maxY() + 1, (i & 4) == 0 ? bounds.minZ() : bounds.maxZ() + 1), c);
            lo.min(c);
            hi.max(c);
        }
        return new BoundingBox3dc(lo.x, lo.y, lo.z, hi.x, hi.y, hi.z);
    }
}
