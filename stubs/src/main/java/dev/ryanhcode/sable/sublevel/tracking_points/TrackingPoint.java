// Stand-in for Sable's TrackingPoint: a point in raw space (plot space while on a sub-level) with its last world position.
package dev.ryanhcode.sable.sublevel.tracking_points;

import java.util.UUID;
import org.joml.Vector3d;

// lastSavedSubLevelPointer: the sub-level's plot index
public record TrackingPoint(boolean inSubLevel, UUID subLevelID, Integer lastSavedSubLevelPointer, Vector3d point,
                            Vector3d globalPlaceholderPosition) {
}
