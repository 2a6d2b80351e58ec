/*
 * Checks a chunk loader's forced-chunk tickets on a running server as it is placed on an
 * upward-facing creative motor, resized, stopped, broken, saved and reloaded. The static helpers
 * do four jobs: place the motor and loader, read the level's block tickets kept under the loader's
 * controller id, build the expected square of chunk keys around chunk 0,0, and collect the goggle
 * tooltip as plain strings. The Sable test reuses place. Each test starts its own server through
 * TestHost and stops it at the end.
 */
package dev.norralia.loadlocate.content.chunkloader;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import dev.norralia.loadlocate.TestHost;
import dev.norralia.loadlocate.compat.SableCompat;
import dev.norralia.loadlocate.registry.LLBlocks;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.world.chunk.TicketSet;
import org.junit.jupiter.api.Test;

/** Job 2: the chunk loader's tickets over its lifecycle, its saved data and its goggles. */
class ChunkLoaderLifecycleTest {

    /**
     * The motor goes at the given position facing up, and the loader directly above it, so the
     * motor drives it. Flag 3 sends block updates and syncs clients. The cast fails if the
     * position above holds no chunk loader block entity.
     */
    static ChunkLoaderBlockEntity place(ServerLevel level, BlockPos motor) {
        level.setBlock(motor, AllBlocks.CREATIVE_MOTOR.getDefaultState().setValue(DirectionalKineticBlock.FACING, Direction.UP), 3);
        level.setBlock(motor.above(), LLBlocks.CHUNK_LOADER.getDefaultState(), 3);
        return (ChunkLoaderBlockEntity) level.getBlockEntity(motor.above());
    }

    static Map<BlockPos, TicketSet> owners(ServerLevel level) {
        // computeIfAbsent stores an empty map when the controller id has none yet. The returned
        // map is therefore the level's own, and a put into it replaces the ticket set the loader
        // works on.
        return level.getForcedChunksData().getBlockTickets().computeIfAbsent(ChunkLoaderTickets.CONTROLLER.id(), k -> new HashMap<>());
    }

    static Set<Long> tickets(ServerLevel level, BlockPos owner) {
        TicketSet set = owners(level).get(owner);
        // Only ticking chunks are compared. An owner with no set gives an empty set instead of
        // null, so it can be compared with Set.of() directly.
        return set == null ? Set.of() : set.ticking();
    }

    /**
     * Gives the (2r+1)² chunk keys centred on chunk 0,0: square(0) has 1, square(1) has 9 and
     * square(2) has 25. Block x and z 8 lie in chunk 0,0, so these squares are the loader's areas.
     */
    static Set<Long> square(int r) {
        Set<Long> s = new HashSet<>();
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) s.add(ChunkPos.asLong(x, z));
        return s;
    }

    static List<String> goggles(ChunkLoaderBlockEntity be) {
        List<Component> lines = new ArrayList<>();
        be.addToGoggleTooltip(lines, false);
        // Trimming drops padding in the tooltip lines so they compare as bare text.
        return lines.stream().map(c -> c.getString().trim()).toList();
    }

    @Test
    void ticketsFollowTheAreaAndAreReleased() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        BlockPos motor = new BlockPos(8, 64, 8), pos = motor.above();
        ChunkLoaderBlockEntity be = place(level, motor);
        // Forty ticks give the motor time to turn the loader before its default 3x3 area is
        // checked.
        TestHost.tick(server, 40);
        assertEquals(square(1), tickets(level, pos));
        assertEquals(List.of("Chunk Loader", "Area: 3x3 chunks", "Active"), goggles(be));

        // Watch what is removed from the loader's ticket set from here on.
        List<Long> removed = new ArrayList<>();
        // Seeded with square(1) so it matches the tickets already held. Every key the loader
        // unforces passes through this remove and is logged in order.
        Set<Long> watched = new HashSet<>(square(1)) {
            @Override
            public boolean remove(Object o) {
                removed.add((Long) o);
                return super.remove(o);
            }
        };
        owners(level).put(pos, new TicketSet(watched, new HashSet<>()));
        // The scroll value is the ChunkRadius ordinal. FIVE grows the area from 3x3 to 5x5, i.e.
        // square(2), which only adds keys, so nothing may be removed.
        be.getBehaviour(ScrollValueBehaviour.TYPE).setValue(ChunkRadius.FIVE.ordinal());
        TestHost.tick(server, 1);
        assertEquals(square(2), tickets(level, pos));
        assertEquals(List.of(), removed, "chunks kept in the area are never unforced");
        // Shrinking to ONE leaves only chunk 0,0.
        be.getBehaviour(ScrollValueBehaviour.TYPE).setValue(ChunkRadius.ONE.ordinal());
        TestHost.tick(server, 1);
        assertEquals(square(0), tickets(level, pos));
        Set<Long> ring = square(2);
        ring.removeAll(square(0));
        assertEquals(ring, new HashSet<>(removed));
        // The ring is 25 - 1 = 24 keys, and the set above matches it. Because the list size is
        // also 24, each ring chunk was unforced exactly once, with no repeats.
        assertEquals(24, removed.size());

        // Without the motor the loader stops turning. It keeps its 1x1 radius, which the goggles
        // still report while Inactive.
        level.removeBlock(motor, false);
        TestHost.tick(server, 20);
        assertEquals(Set.of(), tickets(level, pos), "released when it stops turning");
        assertEquals(List.of("Chunk Loader", "Area: 1x1 chunks", "Inactive"), goggles(be));
        // Setting the motor and loader again and waiting brings back tickets for the kept 1x1
        // area.
        place(level, motor);
        TestHost.tick(server, 40);
        assertEquals(square(0), tickets(level, pos));
        // No tick follows the player's break, so the tickets must be dropped during destroyBlock
        // itself.
        TestHost.join(server).gameMode.destroyBlock(pos);
        assertEquals(Set.of(), tickets(level, pos), "released when broken");
        server.stopServer();
    }

    @Test
    void savesAndLoadsAndDropsOrphanedTickets() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.overworld();
        // The orphan loader sits in a chunk far from the assembled one, so its 9 tickets can be
        // told apart from the sub-level loader's.
        BlockPos motor = new BlockPos(8, 64, 8), orphan = new BlockPos(200, 65, 200);
        List<BlockPos> blocks = new ArrayList<>(List.of(motor, motor.above()));
        // A 3x3 plank floor under the motor is listed with the motor and loader so that all eleven
        // blocks are assembled together.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            level.setBlock(motor.offset(x, -1, z), Blocks.OAK_PLANKS.defaultBlockState(), 3);
            blocks.add(motor.offset(x, -1, z));
        }
        place(level, motor);
        // The bounding box spans the floor, motor and loader, from one block below the floor to
        // the loader.
        ServerSubLevel sub = SubLevelAssemblyHelper.assembleBlocks(level, motor, blocks,
                new BoundingBox3i(motor.offset(-1, -1, -1), motor.offset(1, 1, 1)));
        place(level, orphan.below());
        TestHost.tick(server, 40);
        // After assembly the loader no longer stands at motor.above(). It is found by the
        // sub-level's id, and its new position is the ticket owner from here on.
        ChunkLoaderBlockEntity be = SableCompat.findOnSubLevel(level, sub.getUniqueId(), ChunkLoaderBlockEntity.class);
        BlockPos pos = be.getBlockPos();
        // The chunk count is read from the loader, not fixed, and the ticket count must equal it.
        int chunks = be.getChunkCount();
        assertEquals(List.of("Chunk Loader (Sub-Level)", "Loading " + chunks + " chunks", "Active"), goggles(be));
        assertEquals(chunks, tickets(level, pos).size());
        assertEquals(9, tickets(level, orphan).size());

        // Both radii are changed before saving, so the reload can show non-default values survive.
        be.getBehaviour(ScrollValueBehaviour.TYPE).setValue(ChunkRadius.FIVE.ordinal());
        be.getBehaviour(ChunkLoaderBlockEntity.SABLE_RADIUS_TYPE).setValue(SableRadius.TWO.ordinal());
        CompoundTag saved = be.saveWithoutMetadata(server.registryAccess());
        assertEquals(sub.getUniqueId(), saved.getUUID("ForcedSubLevel"));
        // 10 is the NBT compound tag type. The saved Loaded list holds one entry per forced chunk.
        assertEquals(chunks, saved.getList("Loaded", 10).size());
        // The client update tag carries only the count; the ticket list and sub-level id stay
        // server-side.
        CompoundTag client = be.getUpdateTag(server.registryAccess());
        assertFalse(client.contains("Loaded") || client.contains("ForcedSubLevel"));
        assertEquals(chunks, client.getInt("ChunkCount"));

        // The orphan's block goes without destroy(), as an outside edit of the world would do it.
        LevelChunk chunk = level.getChunk(orphan.getX() >> 4, orphan.getZ() >> 4);
        chunk.getBlockStates().put(orphan, Blocks.STONE.defaultBlockState());
        chunk.getBlockEntities().remove(orphan);
        server.stopServer();

        // A new server on the same storage loads the world that stopServer wrote.
        MinecraftServer reloaded = new MinecraftServer(server.getStorage());
        ServerLevel again = reloaded.overworld();
        ChunkLoaderBlockEntity loaded = (ChunkLoaderBlockEntity) again.getBlockEntity(pos);
        // Saving the reloaded loader gives a tag equal to the one taken before the stop, and its
        // tickets are forced again.
        assertEquals(saved, loaded.saveWithoutMetadata(reloaded.registryAccess()));
        assertEquals(SableRadius.TWO, loaded.getSableRadius());
        assertEquals(chunks, tickets(again, pos).size());
        assertEquals(Set.of(), tickets(again, orphan), "orphaned tickets are dropped on load");
        reloaded.stopServer();
    }
}
