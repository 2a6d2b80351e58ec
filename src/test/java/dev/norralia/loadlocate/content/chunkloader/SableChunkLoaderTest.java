/*
 * Tests a chunk loader assembled into a Sable sub-level together with the creative motor that
 * turns it. It checks when the loader force-loads the sub-level through the level's sub-level
 * container, how using the block switches its Sable radius, and how its stress changes across that
 * switch. Each test instance gets its own server, overworld, joined player and container from the
 * field initialisers.
 */
package dev.norralia.loadlocate.content.chunkloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.norralia.loadlocate.Play;
import dev.norralia.loadlocate.TestHost;
import dev.norralia.loadlocate.compat.SableCompat;
import dev.norralia.loadlocate.registry.LLBlocks;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Job 3: a chunk loader carried by a Sable sub-level. */
class SableChunkLoaderTest {
    /**
     * The loader stands directly above the motor, as ChunkLoaderLifecycleTest.place builds them.
     */
    static final BlockPos MOTOR = new BlockPos(0, 64, 0), LOADER = MOTOR.above();
    MinecraftServer server = TestHost.server();
    ServerLevel level = server.overworld();
    ServerPlayer player = TestHost.join(server);
    ServerSubLevelContainer container = SubLevelContainer.getContainer(level);

    /**
     * Twenty ticks before assembly let the loader start turning. Twenty after let it react to
     * being inside the sub-level.
     */
    private ServerSubLevel assembleTurningLoader() {
        ChunkLoaderLifecycleTest.place(level, MOTOR);
        TestHost.tick(server, 20);
        ServerSubLevel sub = SubLevelAssemblyHelper.assembleBlocks(level, MOTOR, List.of(MOTOR, LOADER), new BoundingBox3i(MOTOR, LOADER));
        TestHost.tick(server, 20);
        return sub;
    }

    @Test
    void autoLoaderHoldsTheSubLevelTicketOnlyWhileTurningAndPresent() {
        ServerSubLevel sub = assembleTurningLoader();
        ChunkLoaderBlockEntity be = SableCompat.findOnSubLevel(level, sub.getUniqueId(), ChunkLoaderBlockEntity.class);
        // Positions come from the found block entity because assembly moves the blocks. The motor
        // is expected just below the loader.
        BlockPos loader = be.getBlockPos(), motor = loader.below();
        // In the default AUTO radius a turning loader shows the SABLE state and keeps the whole
        // sub-level force-loaded.
        assertEquals(LoaderState.SABLE, be.getBlockState().getValue(ChunkLoaderBlock.STATE));
        assertTrue(container.isForceLoaded(sub));

        // The motor's state is kept so the same motor can be put back after the stop is checked.
        var motorState = level.getBlockState(motor);
        level.setBlockAndUpdate(motor, Blocks.AIR.defaultBlockState());
        TestHost.tick(server, 20);
        assertFalse(container.isForceLoaded(sub), "stopped turning");
        assertEquals(LoaderState.OFF, level.getBlockState(loader).getValue(ChunkLoaderBlock.STATE));

        level.setBlockAndUpdate(motor, motorState);
        TestHost.tick(server, 20);
        assertTrue(container.isForceLoaded(sub));
        // No tick follows the break, so the force-load must end within destroyBlock.
        player.gameMode.destroyBlock(loader);
        assertFalse(container.isForceLoaded(sub), "broken");
    }

    @Test
    void usingTheBlockTogglesAutoOnlyOnASubLevel() {
        // This loader is on the ground with no motor, not on a sub-level. Using it passes and
        // leaves the radius at AUTO.
        BlockPos ground = new BlockPos(40, 64, 40);
        level.setBlockAndUpdate(ground, LLBlocks.CHUNK_LOADER.getDefaultState());
        TestHost.tick(server, 2);
        assertEquals(InteractionResult.PASS, Play.useOn(player, ground));
        assertEquals(SableRadius.AUTO, ((ChunkLoaderBlockEntity) level.getBlockEntity(ground)).getSableRadius());

        ServerSubLevel sub = assembleTurningLoader();
        ChunkLoaderBlockEntity be = SableCompat.findOnSubLevel(level, sub.getUniqueId(), ChunkLoaderBlockEntity.class);
        // On a sub-level, use is consumed and switches AUTO to THREE. A second use switches back
        // to AUTO.
        assertTrue(Play.useOn(player, be.getBlockPos()).consumesAction());
        assertEquals(SableRadius.THREE, be.getSableRadius());
        TestHost.tick(server, 2);
        assertFalse(container.isForceLoaded(sub), "fixed radius does not force the sub-level");
        Play.useOn(player, be.getBlockPos());
        assertEquals(SableRadius.AUTO, be.getSableRadius());
    }

    @Test
    void switchingAutoAndFixedIsPricedAgainAtTheSameChunkCount() {
        ChunkLoaderLifecycleTest.place(level, MOTOR);
        List<BlockPos> blocks = new ArrayList<>(List.of(MOTOR, LOADER));
        // The x and z range of -2..18 gives a 21x21 floor of 441 stone blocks. With the motor and
        // loader these are all assembled.
        for (int x = -2; x <= 18; x++) // a floor touching chunks -1..1 both ways
            for (int z = -2; z <= 18; z++) {
                BlockPos floor = new BlockPos(x, 63, z);
                level.setBlockAndUpdate(floor, Blocks.STONE.defaultBlockState());
                blocks.add(floor);
            }
        ServerSubLevel sub = SubLevelAssemblyHelper.assembleBlocks(level, MOTOR, blocks, new BoundingBox3i(new BlockPos(-2, 63, -2), new BlockPos(18, 65, 18)));
        TestHost.tick(server, 20);
        ChunkLoaderBlockEntity be = SableCompat.findOnSubLevel(level, sub.getUniqueId(), ChunkLoaderBlockEntity.class);
        // In AUTO over this floor the loader starts at 1485 stress units.
        assertEquals(1485, be.getCurrentStress());
        // The first use switches to the fixed radius and costs 2455. The second returns to AUTO
        // and 1485. The area stays 9 chunks both times, so only the mode changes the price; 40
        // ticks let each value settle.
        for (int su : new int[] {2455, 1485}) {
            Play.useOn(player, be.getBlockPos());
            TestHost.tick(server, 40);
            assertEquals(9, be.getChunkCount());
            assertEquals(su, be.getCurrentStress());
        }
    }
}
