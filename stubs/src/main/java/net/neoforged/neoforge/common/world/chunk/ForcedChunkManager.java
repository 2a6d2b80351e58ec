// Stand-in for NeoForge's ForcedChunkManager: the registered ticket controllers, and the check of saved tickets when a level loads.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ForcedChunksSavedData;

public class ForcedChunkManager {
    static final Map<ResourceLocation, TicketController> CONTROLLERS = new LinkedHashMap<>();

    public static Collection<TicketController> getControllers() {
        return CONTROLLERS.values();
    }

    /** Each controller validates its saved tickets; tickets of controllers no longer registered are dropped. */
    public static void validateOnLoad(ServerLevel level) {
        ForcedChunksSavedData data = level.getForcedChunksData();
        if (data.getBlockTickets().keySet().removeIf(id -> !CONTROLLERS.containsKey(id))) data.setDirty();
        // Only block tickets are checked here; NeoForge also validates entity tickets.
        data.getBlockTickets().forEach((id, tickets) -> {
            LoadingValidationCallback callback = CONTROLLERS.get(id).callback();
            if (callback != null) callback.validateTickets(level, new TicketHelper(data, tickets));
        });
    }
}
