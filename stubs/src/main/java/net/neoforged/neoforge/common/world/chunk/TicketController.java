// Stand-in for NeoForge's TicketController: forces chunks for block owners, recorded in the level's ForcedChunksSavedData under its id.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ForcedChunksSavedData;

public record TicketController(ResourceLocation id, LoadingValidationCallback callback) {
    /** Adds or removes the owner's ticket on chunk x,z; true when that changed anything. */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int x, int z, boolean add, boolean ticking) {
        if (ForcedChunkManager.CONTROLLERS.get(id) != this) throw new IllegalArgumentException("Controller " + id + " is not registered");
        ForcedChunksSavedData data = level.getForcedChunksData();
        Map<BlockPos, TicketSet> owners = data.getBlockTickets().computeIfAbsent(id, k -> new HashMap<>());
        TicketSet set = add ? owners.computeIfAbsent(owner.immutable(), k -> new TicketSet()) : owners.get(owner);
        if (set == null) return false;
        Set<Long> chunks = ticking ? set.ticking() : set.nonTicking();
        long chunk = ChunkPos.asLong(x, z);
        boolean changed = add ? chunks.add(chunk) : chunks.remove(chunk);
        if (set.ticking().isEmpty() && set.nonTicking().isEmpty()) owners.remove(owner);
        // Adding only loads the chunk once here; NeoForge also places a ticket that keeps it
        // loaded.
        if (add) level.getChunk(x, z);
        if (changed) data.setDirty();
        return changed;
    }
}
