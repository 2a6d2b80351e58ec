// Stand-in for NeoForge's RegisterPayloadHandlersEvent: mods get a registrar for their payloads here.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** The version only matters between separate client and server, which this host does not have. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
