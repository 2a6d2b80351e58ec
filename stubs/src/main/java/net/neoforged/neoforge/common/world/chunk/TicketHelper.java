// Stand-in for NeoForge's TicketHelper: one controller's block-owned tickets in a loading level, to keep or drop.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ForcedChunksSavedData;

public class TicketHelper {
    private final ForcedChunksSavedData data;
    private final Map<BlockPos, TicketSet> tickets;

    TicketHelper(ForcedChunksSavedData data, Map<BlockPos, TicketSet> tickets) {
        this.data = data;
        this.tickets = tickets;
    }

    /** A snapshot: owners may be removed while iterating it. */
    public Map<BlockPos, TicketSet> getBlockTickets() {
        return Map.copyOf(tickets);
    }

    public void removeAllTickets(BlockPos owner) {
        if (tickets.remove(owner) != null) data.setDirty();
    }
}
