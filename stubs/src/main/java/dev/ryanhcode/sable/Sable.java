// Stand-in for Sable's Sable: the mod's entry point; HELPER finds the sub-level holding a position and projects out of it.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Sable {
    public static final Helper HELPER = new Helper();

    public static final class Helper {
        public SubLevel getContaining(Level level, BlockPos pos) {
            SubLevelContainer c = SubLevelContainer.getContainer(level);
            return c == null ? null : c.getContaining(pos);
        }

        public SubLevel getContaining(Level level, Vec3 pos) {
            return getContaining(level, BlockPos.containing(pos));
        }

        public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
            SubLevel s = getContaining(level, pos);
            return s == null ? pos : s.logicalPose().transformPosition(pos);
        }
    }
}
