// Stand-in for Sable's PlotChunkHolder: one loaded chunk of a plot.
package dev.ryanhcode.sable.sublevel.plot;

import net.minecraft.world.level.chunk.LevelChunk;

public record PlotChunkHolder(LevelChunk getChunk) {
}
