// Stand-in for Sable's BoundingBox3i: a box of block positions, both corners inclusive.
package dev.ryanhcode.sable.companion.math;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.BlockPos;

/**
 * The codec keeps six ints, min corner first; offset moves both corners by the same amount.
 */
public record BoundingBox3i(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public static final Codec<BoundingBox3i> CODEC = Codec.INT.listOf().xmap(l -> new BoundingBox3i(l.get(0), l.get(1), l.get(2),
            l.get(3), l.get(4), l.get(5)), b -> List.of(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ));

    public BoundingBox3i(BlockPos min, BlockPos max) {
        this(min.getX(), min.getY(), min.getZ(), max.getX(), max.getY(), max.getZ());
    }

    public BoundingBox3i offset(BlockPos d) {
        return new BoundingBox3i(minX + d.getX(), minY + d.getY(), minZ + d.getZ(), maxX + d.getX(), maxY + d.getY(), maxZ + d.getZ());
    }
}
