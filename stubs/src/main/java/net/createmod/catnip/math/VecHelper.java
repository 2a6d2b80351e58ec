// Stand-in for Catnip's VecHelper: voxel (1/16 block) coordinates to a block-local vector.
package net.createmod.catnip.math;

import net.minecraft.world.phys.Vec3;

public class VecHelper {
    public static Vec3 voxelSpace(double x, double y, double z) {
        return new Vec3(x, y, z).scale(1 / 16d);
    }
}
