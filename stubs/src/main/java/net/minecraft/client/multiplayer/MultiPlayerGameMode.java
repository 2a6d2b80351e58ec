// Stand-in for Minecraft's MultiPlayerGameMode: a client action runs on the client, then on the server player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult r = ServerPlayerGameMode.useItemOn(player, minecraft.level, player.getItemInHand(hand), hand, hit);
        ServerPlayer sp = connection.getServerPlayer();
        sp.gameMode.useItemOn(sp, sp.level(), sp.getItemInHand(hand), hand, hit);
        return r;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult r = ServerPlayerGameMode.useItem(player, minecraft.level, player.getItemInHand(hand), hand);
        ServerPlayer sp = connection.getServerPlayer();
        sp.gameMode.useItem(sp, sp.level(), sp.getItemInHand(hand), hand);
        return r;
    }

    /** The server applies the click and syncs the result back: the client menu may share the server's block entity containers, so it does not predict it. */
    public void handleInventoryMouseClick(int containerId, int slot, int button, ClickType type, Player player) {
        if (player.containerMenu.containerId != containerId) return;
        connection.sendContainerClick(containerId, slot, button, type);
    }
}
