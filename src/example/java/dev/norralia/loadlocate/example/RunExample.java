/*
 * Loads the mod and joins one player to a new server. It then runs twenty rounds of server and
 * client ticks and prints what the mod registered. Block, item, block entity type and menu ids are
 * printed only if they fall under the mod's namespace, along with the items of the mod's creative
 * tabs. Payload ids are printed for every namespace. It ends by printing the tick and player
 * counts and stopping the server.
 */
package dev.norralia.loadlocate.example;

import dev.norralia.loadlocate.LoadLocate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Loads the mod through the stand-in loader, starts a stand-in server with one player, ticks it
 * and prints what the mod registered.
 */
public class RunExample {

    public static void main(String[] args) {
        // Loading comes first, since the registry and payload listings below are read only after
        // it has run.
        ModLoader.load(LoadLocate.class);
        MinecraftServer server = new MinecraftServer();
        Minecraft.getInstance().joinSingleplayer(server, "Player");
        // Each round ticks the server before the client.
        for (int i = 0; i < 20; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
        print("block", BuiltInRegistries.BLOCK);
        print("item", BuiltInRegistries.ITEM);
        print("block entity type", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        print("menu", BuiltInRegistries.MENU);
        // Tabs from other namespaces are skipped by the check below, so only the mod's tab
        // contents are listed.
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            if (!id.getNamespace().equals(LoadLocate.MODID)) continue;
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            for (ItemStack stack : tab.getDisplayItems())
                System.out.println("creative tab " + id + " item: " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }
        // Unlike the registry listings, payload ids are not filtered by namespace.
        PayloadRegistrar.PAYLOADS.keySet().forEach(id -> System.out.println("payload type: " + id));
        System.out.println("ticked " + server.getTickCount() + " server ticks with "
                + server.getPlayerList().getPlayers().size() + " player");
        server.stopServer();
    }

    /**
     * Prints one line per registry key whose namespace equals the mod id, as the label, a colon
     * and the full id. Keys of other namespaces print nothing, and an empty registry prints
     * nothing.
     */
    private static void print(String what, Registry<?> registry) {
        for (ResourceLocation id : registry.keySet())
            if (id.getNamespace().equals(LoadLocate.MODID)) System.out.println(what + ": " + id);
    }
}
