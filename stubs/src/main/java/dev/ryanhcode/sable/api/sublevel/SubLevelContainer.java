// Stand-in for Sable's SubLevelContainer: a server level's sub-levels by id, each in its own plot; none on the client.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.*;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public abstract class SubLevelContainer extends SavedData {
    protected final Map<UUID, ServerSubLevel> subLevels = new LinkedHashMap<>();

    public static SubLevelContainer getContainer(Level level) {
        return level instanceof ServerLevel s ? getContainer(s) : null;
    }

    public static ServerSubLevelContainer getContainer(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(new Factory<>(() -> new ServerSubLevelContainer(level),
                (t, r) -> ServerSubLevelContainer.load(level, t), null), "sable_sub_levels");
    }

    public SubLevel getSubLevel(UUID id) {
        return subLevels.get(id);
    }

    // Inside the plot grid (any plot, used or not)
    public boolean inBounds(BlockPos pos) {
        int z = (pos.getZ() >> 4) - LevelPlot.ORIGIN;
        return pos.getX() >> 4 >= LevelPlot.ORIGIN && z >= 0 && z < LevelPlot.SIZE;
    }

    public SubLevel getContaining(BlockPos pos) {
        for (SubLevel s : subLevels.values()) if (s.getPlot().contains(pos)) return s;
        return null;
    }
}
