// Stand-in for Sable's Pose3d: plot to world: turned about rotationPoint, moved to position.
package dev.ryanhcode.sable.companion.math;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.joml.*;

/**
 * transformPosition subtracts rotationPoint, rotates, then adds position; the codec keeps ten
 * doubles, with the quaternion stored as x, y, z, w.
 */
public record Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
    public static final Codec<Pose3d> CODEC = Codec.DOUBLE.listOf().xmap(l -> new Pose3d(new Vector3d(l.get(0), l.get(1), l.get(2)),
            new Quaterniond(l.get(3), l.get(4), l.get(5), l.get(6)), new Vector3d(l.get(7), l.get(8), l.get(9))),
            p -> List.of(p.position.x, p.position.y, p.position.z, p.orientation.x, p.orientation.y, p.orientation.z,
                    p.orientation.w, p.rotationPoint.x, p.rotationPoint.y, p.rotationPoint.z));

    public Vector3d transformPosition(Vector3dc pos, Vector3d dest) {
        return orientation.transform(dest.set(pos).sub(rotationPoint)).add(position);
    }

    public Vec3 transformPosition(Vec3 pos) {
        Vector3d v = transformPosition(new Vector3d(pos.x, pos.y, pos.z), new Vector3d());
        return new Vec3(v.x, v.y, v.z);
    }
}
