// Stand-in for Sable's SubLevelAssemblyHelper: moves blocks, their block entities and tracking points into a new sub-level's plot.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.sublevel.*;
import dev.ryanhcode.sable.companion.math.*;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.tracking_points.SubLevelTrackingPointSavedData;
import java.util.Collection;
import java.util.UUID;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.*;

public final class SubLevelAssemblyHelper {
    // The pose shows the blocks where they were
    public static ServerSubLevel assembleBlocks(ServerLevel level, BlockPos origin, Collection<BlockPos> blocks, BoundingBox3i bounds) {
        ServerSubLevelContainer c = SubLevelContainer.getContainer(level);
        LevelPlot plot = c.newPlot();
        BlockPos off = plot.center(origin.getY()).subtract(origin);
        Vector3d o = new Vector3d(origin.getX() + .5, origin.getY() + .5, origin.getZ() + .5);
        ServerSubLevel sub = c.add(new ServerSubLevel(UUID.randomUUID(), plot, bounds.offset(off),
                new Pose3d(o, new Quaterniond(), new Vector3d(o).add(off.getX(), off.getY(), off.getZ()))));
        HolderLookup.Provider reg = level.getServer().registryAccess();
        for (BlockPos p : blocks) {
            BlockState s = level.getBlockState(p);
            BlockEntity be = level.getBlockEntity(p);
            CompoundTag tag = be == null ? null : be.saveWithFullMetadata(reg);
            level.removeBlockEntity(p); // first, so it is not destroyed (no drops)
            level.setBlock(p, Blocks.AIR.defaultBlockState(), 66);
            BlockPos q = p.offset(off);
            level.setBlock(q, s, 66);
            if (tag != null && (be = level.getBlockEntity(q)) != null) be.loadWithComponents(tag, reg);
        }
        SubLevelTrackingPointSavedData.getOrLoad(level).moveInto(sub, blocks, off);
        return sub;
    }
}
