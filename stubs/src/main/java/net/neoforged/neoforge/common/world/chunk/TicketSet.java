// Stand-in for NeoForge's TicketSet: the chunks (ChunkPos longs) one owner forces, ticking and not ticking.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashSet;
import java.util.Set;

public record TicketSet(Set<Long> ticking, Set<Long> nonTicking) {
    public TicketSet() {
        this(new HashSet<>(), new HashSet<>());
    }
}
