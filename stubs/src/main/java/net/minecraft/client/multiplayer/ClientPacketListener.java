// Stand-in for Minecraft's ClientPacketListener: the client's end of the connection; what the server sends lands here and what the client sends goes straight to its server player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;
    /** Every vanilla packet received, in order (chat, map data). */
    public final List<Packet<?>> received = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    public FeatureFlagSet enabledFeatures() {
        return new FeatureFlagSet();
    }

    public void handle(Packet<?> packet) {
        received.add(packet);
    }

    public void handleOpenScreen(MenuType<?> type, int id, Component title, RegistryFriendlyByteBuf data) {
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        AbstractContainerMenu menu = type.create(id, player.getInventory(), new RegistryFriendlyByteBuf(data.unwrap().copy()));
        // The menu is set even when no screen is registered, while Minecraft then only logs a
        // warning and opens neither.
        player.containerMenu = menu;
        Screen screen = MenuScreens.create(type, menu, player.getInventory(), title);
        if (screen != null) minecraft.setScreen(screen);
    }

    private AbstractContainerMenu menu(int id) {
        LocalPlayer player = minecraft.player;
        if (player == null) return null;
        if (id == 0) return player.inventoryMenu;
        return player.containerMenu.containerId == id ? player.containerMenu : null;
    }

    public void handleContainerContent(int id, List<ItemStack> items, ItemStack carried) {
        AbstractContainerMenu menu = menu(id);
        if (menu != null) menu.initializeContents(items, carried);
    }

    public void handleContainerSetSlot(int id, int slot, ItemStack stack) {
        // Container -2, which Minecraft uses to set a player inventory slot directly, is not
        // handled here.
        if (id == -1 && minecraft.player != null) {
            minecraft.player.containerMenu.setCarried(stack);
            return;
        }
        AbstractContainerMenu menu = menu(id);
        if (menu != null) menu.setItem(slot, stack);
    }

    public void handleContainerClose(int id) {
        // The id must match here, while Minecraft closes whatever container is open.
        if (minecraft.player != null && minecraft.player.containerMenu.containerId == id) minecraft.player.clientSideCloseContainer();
    }

    public void sendContainerClose(int id) {
        if (serverPlayer.containerMenu.containerId == id) serverPlayer.doCloseContainer();
    }

    public void sendContainerClick(int id, int slot, int button, ClickType type) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId != id) return;
        menu.clicked(slot, button, type, serverPlayer);
        menu.broadcastChanges();
    }
}
