/*
 * Binds vanilla compasses to lodestones with Play.useOn, moves the lodestones, and checks that
 * TrackingManager reports each target at its new block centre. The moves are two lodestones in a
 * line pushed by an upward piston, a lodestone assembled into a Sable sub-level and then shifted,
 * and a tracking point moved while its sub-level is absent. where() updates the stack, fails if
 * its tracker is lost, and then reads current.
 */
package dev.norralia.loadlocate.tracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.norralia.loadlocate.Play;
import dev.norralia.loadlocate.TestHost;
import dev.norralia.loadlocate.compat.SableCompat;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.tracking_points.SubLevelTrackingPointSavedData;
import dev.ryanhcode.sable.sublevel.tracking_points.TrackingPoint;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** Job 6: a compass follows its lodestone as a piston pushes it or a Sable sub-level carries it. */
class LodestoneMoveTest {
    MinecraftServer server = TestHost.server();
    ServerLevel level = server.overworld();
    ServerPlayer player = TestHost.join(server);

    @Test
    void eachCompassFollowsItsOwnLodestoneInAPushedLine() {
        BlockPos piston = new BlockPos(0, 70, 0);
        level.setBlockAndUpdate(piston, Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.UP));
        ItemStack[] compasses = new ItemStack[2];
        for (int i = 0; i < 2; i++) {
            level.setBlockAndUpdate(piston.relative(Direction.UP, i + 1), Blocks.LODESTONE.defaultBlockState());
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COMPASS));
            Play.useOn(player, piston.relative(Direction.UP, i + 1));
            // The stack is read back from the hand after use, so the test keeps whatever stack
            // holds the binding.
            compasses[i] = player.getMainHandItem();
        }
        // Powering the piston pushes compass i's lodestone from piston + i + 1 to piston + i + 2.
        // Unpowering must leave both lodestones there, so the same positions are expected in both
        // rounds.
        for (boolean powered : new boolean[] {true, false}) { // pushed, then the head retracts alone
            level.setBlockAndUpdate(piston.east(), (powered ? Blocks.REDSTONE_BLOCK : Blocks.AIR).defaultBlockState());
            TestHost.tick(server, 1);
            for (int i = 0; i < 2; i++)
                assertEquals(Vec3.atCenterOf(piston.relative(Direction.UP, i + 2)), where(server, compasses[i]));
        }
    }

    @Test
    void compassFollowsALodestoneCarriedByASubLevel() {
        BlockPos pos = new BlockPos(3, 64, 3);
        level.setBlockAndUpdate(pos, Blocks.LODESTONE.defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COMPASS));
        Play.useOn(player, pos);
        ItemStack compass = player.getMainHandItem();

        ServerSubLevel sub = SubLevelAssemblyHelper.assembleBlocks(level, pos, List.of(pos), new BoundingBox3i(pos, pos));
        // Assembly takes the block out of the world, yet the compass is still expected at the old
        // centre.
        assertEquals(Blocks.AIR, level.getBlockState(pos).getBlock());
        assertEquals(Vec3.atCenterOf(pos), where(server, compass));
        // JOML's add changes the vector it is called on, so this shifts the pose, and the
        // lodestone is then expected at (23.5, 65.5, -3.5).
        sub.logicalPose().position().add(20, 1, -7);
        TestHost.tick(server, 1);
        assertEquals(Vec3.atCenterOf(pos).add(20, 1, -7), where(server, compass));
    }

    @Test
    void aPointMovedWhileItsSubLevelIsAbsentKeepsItsLastWorldPosition() {
        UUID id = UUID.randomUUID();
        SubLevelTrackingPointSavedData.getOrLoad(level).setTrackingPoint(id, new TrackingPoint(
                true, UUID.randomUUID(), 0, new Vector3d(8_000_000.5, 64.5, 0.5), new Vector3d(3.5, 64.5, 3.5)));
        // The point's sub-level id is random, so no sub-level carries it, and the move is expected
        // to leave its world position at (3.5, 64.5, 3.5).
        SableCompat.moveTrackingPoint(level, id, new Vec3(8_000_000.5, 65.5, 0.5));
        assertEquals(new Vec3(3.5, 64.5, 3.5), SableCompat.trackingPointWorldPos(level, id));
    }

    private static Vec3 where(MinecraftServer server, ItemStack compass) {
        // The stack is updated before its component is read, so the check sees the state after
        // this call.
        TrackingManager.updateStack(server, compass);
        TrackerData data = compass.get(LLDataComponents.TRACKER.get());
        assertFalse(data.lost(), "lost its lodestone");
        return TrackingManager.current(server, data).orElseThrow().pos();
    }
}
