// Stand-in for Minecraft's ClientLevel: the client's level. It reads the integrated server's chunks, block entities and maps directly, as a plain stand-in for their sync.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;
    private final List<Entity> entities = new ArrayList<>();

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.dimension(), true);
        this.serverLevel = serverLevel;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    @Override
    public LevelChunk getChunkNow(int x, int z) {
        return serverLevel.getChunkNow(x, z);
    }

    @Override
    public LevelChunk getChunk(int x, int z) {
        return serverLevel.getChunk(x, z);
    }

    @Override
    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    @Override
    public List<Entity> getEntities() {
        return entities;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    @Override
    public BlockPos getSharedSpawnPos() {
        return serverLevel.getSharedSpawnPos();
    }

    @Override
    public MapItemSavedData getMapData(MapId id) {
        return serverLevel.getMapData(id);
    }

    /**
     * The data is dropped in this stub, while Minecraft's client level keeps what it is given and
     * returns it from later lookups.
     */
    @Override
    public void setMapData(MapId id, MapItemSavedData data) {
    }

    @Override
    public MapId getFreeMapId() {
        throw new UnsupportedOperationException("Maps are made on the server");
    }
}
