// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec into a real buffer, decodes it and runs the handler on the other side.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** From the client player to its server player on the integrated server; dropped when not connected. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        MinecraftServer server = mc.getSingleplayerServer();
        if (mc.player == null || server == null) return;
        ServerPlayer player = server.getPlayerList().getPlayer(mc.player.getUUID());
        if (player != null) deliver(payload, true, player);
    }

    /** To the client of that player; dropped when no client plays it. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player client = Minecraft.getInstance().player;
        if (client != null && client.getUUID().equals(player.getUUID())) deliver(payload, false, client);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Entry<T> entry = (PayloadRegistrar.Entry<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (entry == null || entry.toServer() != toServer)
            throw new IllegalStateException("No " + (toServer ? "serverbound" : "clientbound") + " payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buf, payload);
        T received = entry.codec().decode(buf);
        entry.handler().handle(received, () -> receiver);
    }
}
