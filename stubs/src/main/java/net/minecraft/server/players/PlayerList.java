// Stand-in for Minecraft's PlayerList: the players online, their saved data, login and logout.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Logs the player in: its saved data comes back, it joins its level. */
    public void placeNewPlayer(ServerPlayer player) {
        CompoundTag saved = server.getStorage().players.get(player.getUUID());
        if (saved != null) player.load(saved);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs the player out: PlayerLoggedOutEvent, its menu closes, its data is saved. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.doCloseContainer();
        save(player);
        players.remove(player);
        player.serverLevel().removeEntityForMove(player);
        if (player.connection != null) player.connection.disconnect();
    }

    private void save(ServerPlayer player) {
        // Saved in memory only. Minecraft writes the player's file and NeoForge posts
        // PlayerEvent.SaveToFile, which this stub never does.
        server.getStorage().players.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
    }

    public void saveAll() {
        players.forEach(this::save);
    }
}
