// Stand-in for NeoForge's RegisterTicketControllersEvent: mods register their ticket controllers here.
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;

public class RegisterTicketControllersEvent extends Event {
    public void register(TicketController controller) {
        if (ForcedChunkManager.CONTROLLERS.putIfAbsent(controller.id(), controller) != null)
            throw new IllegalStateException("Ticket controller " + controller.id() + " registered twice");
    }
}
