// Stand-in for Minecraft's ServerLevel: owns chunks, entities and saved data, ticks block entities and entities, saves and loads.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ForcedChunksSavedData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapIndex;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final DimensionDataStorage dataStorage;
    private final LevelStorageSource.DimensionSave save;
    private BlockPos spawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStorageSource.DimensionSave save) {
        super(dimension, false);
        this.server = server;
        this.save = save;
        this.dataStorage = new DimensionDataStorage(save.data, server.registryAccess());
        save.blocks.forEach((pos, state) -> getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockStates().put(pos, state));
        for (CompoundTag tag : save.blockEntities) {
            BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
            BlockEntity be = BlockEntity.loadStatic(pos, getBlockState(pos), tag, server.registryAccess());
            if (be != null) getChunk(pos.getX() >> 4, pos.getZ() >> 4).addAndRegisterBlockEntity(be);
        }
        for (CompoundTag tag : save.entities) EntityType.create(tag, this).ifPresent(this::addFreshEntity);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public long getGameTime() {
        // Counts the server's ticks, so it restarts at zero with each new MinecraftServer;
        // Minecraft keeps game time in the level data, where it carries over a reload.
        return server.getTickCount();
    }

    @Override
    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    @Override
    public LevelChunk getChunk(int x, int z) {
        // Makes an empty chunk for any missing position, unlike Minecraft, which loads or
        // generates it.
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public BlockPos getSharedSpawnPos() {
        return spawn;
    }

    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    @Override
    public Entity getEntity(int id) {
        for (Entity e : entities.values()) if (e.getId() == id) return e;
        return null;
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    public List<ServerPlayer> players() {
        return entities.values().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        // Always accepts, replaces an entity with the same UUID and posts no join event, unlike
        // NeoForge, where a duplicate UUID or a cancelled EntityJoinLevelEvent gives false.
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntityForMove(Entity entity) {
        entities.remove(entity.getUUID());
    }

    @Override
    public MapItemSavedData getMapData(MapId id) {
        return server.overworld().getDataStorage().get(MapItemSavedData.factory(), id.key());
    }

    @Override
    public void setMapData(MapId id, MapItemSavedData data) {
        server.overworld().getDataStorage().set(id.key(), data);
    }

    @Override
    public MapId getFreeMapId() {
        return server.overworld().getDataStorage().computeIfAbsent(MapIndex.factory(), MapIndex.FILE_NAME).getFreeAuxValueForMap();
    }

    public ForcedChunksSavedData getForcedChunksData() {
        return dataStorage.computeIfAbsent(ForcedChunksSavedData.factory(), ForcedChunksSavedData.FILE_ID);
    }

    /** Every chunk a ticket keeps loaded, as ChunkPos longs. */
    public Set<Long> getForcedChunks() {
        return getForcedChunksData().getForcedChunks();
    }

    /** Ticks block entities, then every entity but players (each followed by EntityTickEvent.Post). */
    public void tick() {
        // Block entities tick before entities here, and no EntityTickEvent.Pre is posted;
        // Minecraft ticks entities first, then block entities.
        List<BlockEntity> blockEntities = new ArrayList<>();
        for (LevelChunk chunk : new ArrayList<>(chunks.values())) blockEntities.addAll(chunk.getBlockEntities().values());
        for (BlockEntity be : blockEntities) {
            if (be.isRemoved() || getBlockEntity(be.getBlockPos()) != be) continue;
            BlockState state = be.getBlockState();
            if (state.getBlock() instanceof EntityBlock eb) tickBlockEntity(eb, state, be);
        }
        for (Entity e : getEntities()) {
            if (e.isRemoved() || e instanceof Player) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.values().removeIf(e -> e.isRemoved() && !(e instanceof Player));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, BlockEntity be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, (T) be);
    }

    /** Writes blocks, block entities, entities (not players) and dirty saved data to the world's storage. */
    public void save() {
        save.blocks.clear();
        save.blockEntities.clear();
        save.entities.clear();
        for (LevelChunk chunk : chunks.values()) {
            save.blocks.putAll(chunk.getBlockStates());
            for (BlockEntity be : chunk.getBlockEntities().values()) save.blockEntities.add(be.saveWithFullMetadata(server.registryAccess()));
        }
        for (Entity e : entities.values()) if (!(e instanceof Player) && !e.isRemoved()) save.entities.add(e.save(new CompoundTag()));
        dataStorage.save();
    }
}
