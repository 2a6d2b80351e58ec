/*
 * Checks what loading the mod leaves behind. The block, item, block entity, menu, data component
 * and attachment paths under the mod's namespace must equal fixed sets. The main creative tab must
 * show every mod item, exactly four mod payloads must exist, and the forced chunk manager must
 * know the chunk loader's ticket controller. Item model properties for the injector, the microchip
 * and the vanilla compass must also be present.
 */
package dev.norralia.loadlocate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.norralia.loadlocate.content.chunkloader.ChunkLoaderTickets;
import dev.norralia.loadlocate.registry.LLItems;
import dev.simulated_team.simulated.index.SimRegistries;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.world.chunk.ForcedChunkManager;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

/** Job 1: the stand-in loader loads the mod and everything it registers is there. */
class ModLoadTest {

    /**
     * Keeps only paths, so the sets compare plain names such as "chunk_loader". Collecting into a
     * set hides duplicates, and an empty result is an empty set.
     */
    private static Set<String> own(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(LoadLocate.MODID))
                .map(ResourceLocation::getPath).collect(Collectors.toSet());
    }

    @Test
    void loadsAndRegistersEverything() {
        // Called for the mod loading it triggers.
        TestHost.server();
        // All three compatibility flags must be true for this test to pass.
        assertTrue(LoadLocate.SABLE_LOADED && LoadLocate.AERONAUTICS_LOADED && LoadLocate.RADARS_LOADED);
        // Set equality is exact: a missing or an extra block under the mod's namespace both fail.
        assertEquals(Set.of("chunk_loader", "charting_table"), own(BuiltInRegistries.BLOCK));
        assertEquals(Set.of("chunk_loader", "charting_table", "microchip_base", "incomplete_microchip",
                "microchip", "injector", "linked_list_filter"), own(BuiltInRegistries.ITEM));
        // The chunk loader's item must be a BlockItem, so using it places the block.
        assertTrue(BuiltInRegistries.ITEM.get(LoadLocate.asResource("chunk_loader")) instanceof BlockItem);
        assertEquals(Set.of("chunk_loader", "charting_table"), own(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(Set.of("charting_table", "linked_filter"), own(BuiltInRegistries.MENU));
        assertEquals(Set.of("tracker", "loaded_chip", "chip_id", "chip_linked", "linked_filter_entries"),
                own(BuiltInRegistries.DATA_COMPONENT_TYPE));
        // Attachment types are read from NeoForge's own registry rather than BuiltInRegistries.
        assertEquals(Set.of("injected_chips", "last_container"), own(NeoForgeRegistries.ATTACHMENT_TYPES));
        List<String> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(LoadLocate.asResource("main")).getDisplayItems()
                .stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
        // containsAll lets the tab list more entries, but every mod item must appear; the message
        // prints the tab's contents on failure.
        assertTrue(tab.containsAll(own(BuiltInRegistries.ITEM)), "creative tab lists " + tab);
        // Only payloads under the mod's namespace are counted, so payloads from other mods do not
        // change the expected four.
        assertEquals(4, PayloadRegistrar.PAYLOADS.keySet().stream()
                .filter(id -> id.getNamespace().equals(LoadLocate.MODID)).count());
        assertTrue(ForcedChunkManager.getControllers().contains(ChunkLoaderTickets.CONTROLLER));
        // The injector needs a "loaded" property and the microchip a "linked" one. The vanilla
        // compass must still answer for "angle".
        assertNotNull(ItemProperties.getProperty(LLItems.INJECTOR.asStack(), LoadLocate.asResource("loaded")));
        assertNotNull(ItemProperties.getProperty(LLItems.MICROCHIP.asStack(), LoadLocate.asResource("linked")));
        assertNotNull(ItemProperties.getProperty(new ItemStack(Items.COMPASS), ResourceLocation.withDefaultNamespace("angle")));
    }
}
