/*
 * Owns the one ticket controller through which chunk loader blocks force chunks, using each
 * loader's block position as the ticket owner. registerControllers has to be subscribed to the
 * registration event before any ticket is placed.
 */
package dev.norralia.loadlocate.content.chunkloader;

import dev.norralia.loadlocate.LoadLocate;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

public class ChunkLoaderTickets {

    /**
     * Ticket controller for chunk loader blocks. On load, tickets whose owning block is no
     * longer a chunk loader are dropped.
     */
    public static final TicketController CONTROLLER = new TicketController(LoadLocate.asResource("chunk_loader"),
            (level, helper) -> helper.getBlockTickets().forEach((pos, set) -> {
                if (!(level.getBlockState(pos).getBlock() instanceof ChunkLoaderBlock))
                    helper.removeAllTickets(pos);
            }));

    public static void registerControllers(RegisterTicketControllersEvent event) {
        event.register(CONTROLLER);
    }

    /**
     * Callers pass disjoint sets of chunk changes; removals run before additions, and the final
     * true flag requests ticking tickets so forced chunks keep ticking rather than only staying
     * loaded.
     */
    public static void apply(ServerLevel level, BlockPos owner, Set<ChunkPos> remove, Set<ChunkPos> add) {
        for (ChunkPos c : remove)
            CONTROLLER.forceChunk(level, owner, c.x, c.z, false, true);
        for (ChunkPos c : add)
            CONTROLLER.forceChunk(level, owner, c.x, c.z, true, true);
    }
}
