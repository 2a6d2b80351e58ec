// Stand-in for Minecraft's ServerPlayer: a player on the server, its menus kept in sync with its client.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;

    /**
     * The synchronizer calls the client listener directly instead of sending Minecraft's container
     * packets, and no state id is passed along.
     */
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried) {
            if (connection != null) connection.client().handleContainerContent(menu.containerId, items, carried);
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            if (connection != null) connection.client().handleContainerSetSlot(menu.containerId, slot, stack);
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            if (connection != null) connection.client().handleContainerSetSlot(-1, -1, stack);
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        this(server, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name) {
        super(level, id, name);
        this.server = server;
        setPos(level.getSharedSpawnPos().getX() + 0.5, level.getSharedSpawnPos().getY(), level.getSharedSpawnPos().getZ() + 0.5);
        inventoryMenu.setSynchronizer(synchronizer);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (connection != null) connection.send(new ClientboundSystemChatPacket(message, actionBar));
    }

    /** The player's part of a server tick: its own tick, then its open menu's changes go to the client. */
    public void doTick() {
        tick();
        containerMenu.broadcastChanges();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    /** Opens the menu on both sides: the client menu is read by the menu type's factory from the same bytes. */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraData.accept(buf);
        containerMenu = menu;
        // The extra-data buffer reaches the client as is, without a packet, and no
        // PlayerContainerEvent.Open is posted, unlike NeoForge.
        if (connection != null) connection.client().handleOpenScreen(menu.getType(), menu.containerId, provider.getDisplayName(), buf);
        menu.setSynchronizer(synchronizer);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (connection != null) connection.client().handleContainerClose(containerMenu.containerId);
        doCloseContainer();
    }

    /**
     * No PlayerContainerEvent.Close is posted here, unlike NeoForge.
     */
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
