// Stand-in for Minecraft's (integrated) MinecraftServer: the overworld, nether and end, the player list, the tick loop, save and reload.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.ForcedChunkManager;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    /**
     * One static provider shared by every server, unlike Minecraft, where each server's
     * registryAccess holds its loaded registries.
     */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    private final LevelStorageSource.LevelStorageAccess storage;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    /** A new, empty world. */
    public MinecraftServer() {
        this(new LevelStorageSource.LevelStorageAccess());
    }

    /** Loads the world kept in the storage; every ticket controller then validates the tickets it finds. */
    public MinecraftServer(LevelStorageSource.LevelStorageAccess storage) {
        this.storage = storage;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(key, new ServerLevel(this, key, storage.dimension(key)));
        for (ServerLevel level : levels.values()) ForcedChunkManager.validateOnLoad(level);
    }

    public LevelStorageSource.LevelStorageAccess getStorage() {
        return storage;
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRIES;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack();
    }

    /** Runs the task now: the stand-in host has one thread. */
    public void execute(Runnable task) {
        task.run();
    }

    /** One game tick: every level, then every player, then ServerTickEvent.Post. */
    public void tickServer() {
        // No ServerTickEvent.Pre is posted here; NeoForge posts it before the levels tick.
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) player.doTick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveEverything() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.save();
    }

    /** Logs every player out and saves the world; a new server made from getStorage() loads it again. */
    public void stopServer() {
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) playerList.remove(player);
        saveEverything();
    }
}
