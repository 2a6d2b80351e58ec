// Stand-in for Sable's plot: the square of chunks far out in the level that holds one sub-level's blocks.
package dev.ryanhcode.sable.sublevel.plot;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class LevelPlot {
    // Plots lie side by side along X from chunk (ORIGIN, ORIGIN), SIZE chunks square each
    public static final int ORIGIN = 1 << 16, SIZE = 64;
    public final Level level;
    public final int index;

    public LevelPlot(Level level, int index) {
        this.level = level;
        this.index = index;
    }

    private int minChunkX() {
        return ORIGIN + index * SIZE;
    }

    public boolean contains(BlockPos pos) {
        int x = (pos.getX() >> 4) - minChunkX(), z = (pos.getZ() >> 4) - ORIGIN;
        return x >= 0 && x < SIZE && z >= 0 && z < SIZE;
    }

    public BlockPos center(int y) {
        return new BlockPos((minChunkX() + SIZE / 2) * 16, y, (ORIGIN + SIZE / 2) * 16);
    }

    public List<PlotChunkHolder> getLoadedChunks() {
        List<PlotChunkHolder> out = new ArrayList<>();
        for (int x = 0; x < SIZE; x++)
            for (int z = 0; z < SIZE; z++) {
                LevelChunk c = level.getChunkNow(minChunkX() + x, ORIGIN + z);
                if (c != null) out.add(new PlotChunkHolder(c));
            }
        return out;
    }
}
