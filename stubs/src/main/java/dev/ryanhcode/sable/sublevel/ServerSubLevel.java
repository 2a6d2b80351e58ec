// Stand-in for Sable's ServerSubLevel: a sub-level on the server, holding its force-load tickets.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.sublevel.ticket.SubLevelLoadingTicketType;
import dev.ryanhcode.sable.companion.math.*;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.*;

public class ServerSubLevel extends SubLevel {
    public final Map<SubLevelLoadingTicketType<?>, Set<Object>> tickets = new HashMap<>();

    public ServerSubLevel(UUID id, LevelPlot plot, BoundingBox3i bounds, Pose3d pose) {
        super(id, plot, bounds, pose);
    }
}
