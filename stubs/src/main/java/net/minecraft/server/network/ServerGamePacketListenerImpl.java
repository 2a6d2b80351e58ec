// Stand-in for Minecraft's ServerGamePacketListenerImpl: a server player's connection, joined directly to its client in the same JVM.
package net.minecraft.server.network;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private ClientPacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player, ClientPacketListener client) {
        this.player = player;
        this.client = client;
    }

    public ClientPacketListener client() {
        return client;
    }

    public void send(Packet<?> packet) {
        if (client != null) client.handle(packet);
    }

    public void disconnect() {
        client = null;
        player.connection = null;
    }
}
