// Stand-in for Minecraft's ServerChunkCache: looks up a level's loaded chunks.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public LevelChunk getChunkNow(int x, int z) {
        return level.getChunkNow(x, z);
    }
}
