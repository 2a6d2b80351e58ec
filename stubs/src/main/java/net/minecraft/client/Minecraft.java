// Stand-in for Minecraft's client: the local player and level, the open screen, the game mode and a client tick; rendering is not rebuilt.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.MapDecorationTextureManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client singleton made once at class load; setScreen, tick, joinSingleplayer and disconnect tie a
 * screen and one integrated-server player together with no window or network.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final File gameDirectory = new File("run");
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final MapDecorationTextureManager mapDecorationTextures = new MapDecorationTextureManager();
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public MapDecorationTextureManager getMapDecorationTextures() {
        return mapDecorationTextures;
    }

    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) this.screen.removed();
        this.screen = screen;
        // init always gets a fixed 480 by 270 size, where Minecraft passes the window's scaled GUI
        // size.
        if (screen != null) screen.init(this, 480, 270);
    }

    /** One client tick: the open screen ticks between ClientTickEvent.Pre and Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Joins the integrated server as a new player of that name: the server player logs in and this client becomes its other end. */
    public ServerPlayer joinSingleplayer(MinecraftServer server, String name) {
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(), name);
        ClientPacketListener connection = new ClientPacketListener(this, serverPlayer);
        serverPlayer.connection = new ServerGamePacketListenerImpl(serverPlayer, connection);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        singleplayerServer = server;
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(this, level, connection, serverPlayer.getUUID(), name);
        player.setPos(serverPlayer.position());
        level.addFreshEntity(player);
        gameMode = new MultiPlayerGameMode(this, connection);
        serverPlayer.inventoryMenu.sendAllDataToRemote();
        return serverPlayer;
    }

    /** Leaves the world: ClientPlayerNetworkEvent.LoggingOut on the client, then the server logs the player out. */
    public void disconnect() {
        if (player == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        ServerPlayer serverPlayer = player.connection.getServerPlayer();
        setScreen(null);
        player = null;
        level = null;
        gameMode = null;
        // Unlike Minecraft's disconnect, the integrated server is not stopped here; only this
        // player is removed from it.
        if (serverPlayer.connection != null) serverPlayer.getServer().getPlayerList().remove(serverPlayer);
    }
}
