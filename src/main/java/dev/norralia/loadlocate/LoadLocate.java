/*
 * Mod entry point. It builds a shared registrate and checks once for the optional mods. The
 * constructor then wires registries, packet and ticket listeners, game-event handlers, client
 * setup and compat hooks onto the mod bus and the game event bus. Most register calls receive the
 * mod bus. The item, block, block entity and menu registries take no argument.
 */
package dev.norralia.loadlocate;

import com.simibubi.create.foundation.data.CreateRegistrate;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.KineticStats;
import com.simibubi.create.foundation.item.TooltipModifier;

import dev.norralia.loadlocate.client.LLClient;
import dev.norralia.loadlocate.compat.AeronauticsCompat;
import dev.norralia.loadlocate.compat.RadarsCompat;
import dev.norralia.loadlocate.compat.SableCompat;
import dev.norralia.loadlocate.content.chunkloader.ChunkLoaderTickets;
import dev.norralia.loadlocate.content.microchip.InjectorEvents;
import dev.norralia.loadlocate.content.microchip.MicrochipEvents;
import dev.norralia.loadlocate.network.LLPackets;
import dev.norralia.loadlocate.registry.LLAttachments;
import dev.norralia.loadlocate.registry.LLBlockEntities;
import dev.norralia.loadlocate.registry.LLBlocks;
import dev.norralia.loadlocate.registry.LLCreativeTab;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.registry.LLItems;
import dev.norralia.loadlocate.registry.LLMenuTypes;
import dev.norralia.loadlocate.tracking.TrackingEvents;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(LoadLocate.MODID)
public class LoadLocate {
    public static final String MODID = "create_load_and_locate";
    public static final String NAME = "Create: Load & Locate";
    public static final Logger LOGGER = LoggerFactory.getLogger(NAME);

    /**
     * Items registered through this registrate default to the LLCreativeTab tab. Their tooltips
     * combine the Create description with kinetic stats, and the stats part is wrapped with
     * mapNull so that items without stats still get a description.
     */
    public static final CreateRegistrate REGISTRATE = CreateRegistrate.create(MODID)
            .defaultCreativeTab(LLCreativeTab.KEY)
            // Items get Create-style descriptions and kinetic stats in their tooltips.
            .setTooltipModifierFactory(item -> new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE)
                    .andThen(TooltipModifier.mapNull(KineticStats.create(item))));

    /**
     * These flags are evaluated once, when the class loads, from the mod list by mod id. The
     * constructor uses them to decide which compat init calls run.
     */
    public static final boolean SABLE_LOADED = ModList.get().isLoaded("sable");
    public static final boolean AERONAUTICS_LOADED = ModList.get().isLoaded("simulated");
    public static final boolean RADARS_LOADED = ModList.get().isLoaded("create_radar");

    public LoadLocate(IEventBus modBus, ModContainer container) {
        LOGGER.info("{} initializing (sable={}, aeronautics={}, radars={})", NAME, SABLE_LOADED, AERONAUTICS_LOADED, RADARS_LOADED);

        // Hooks the registrate into the mod bus, in the constructor, before the register calls
        // below.
        REGISTRATE.registerEventListeners(modBus);

        LLCreativeTab.register(modBus);
        LLDataComponents.register(modBus);
        LLAttachments.register(modBus);
        LLBlocks.register();
        LLItems.register();
        LLBlockEntities.register();
        LLMenuTypes.register();
        // Packet payloads and chunk-loader ticket controllers are set up through mod-bus events,
        // so they are added as listeners instead of being called directly.
        modBus.addListener(LLPackets::register);
        modBus.addListener(ChunkLoaderTickets::registerControllers);

        // Registering a class subscribes its static event handlers to the game event bus.
        NeoForge.EVENT_BUS.register(TrackingEvents.class);
        NeoForge.EVENT_BUS.register(MicrochipEvents.class);
        NeoForge.EVENT_BUS.register(InjectorEvents.class);

        // Client setup is gated on the physical side, so a dedicated server never runs the client
        // classes.
        if (FMLEnvironment.dist.isClient()) {
            LLClient.init(modBus);
        }
        if (SABLE_LOADED) {
            SableCompat.init();
        }
        if (AERONAUTICS_LOADED) {
            AeronauticsCompat.init(modBus);
        }
        // Radar compat references Create Radar classes, so it only runs when Create Radar is present.
        if (RADARS_LOADED) {
            RadarsCompat.init();
        }
    }

    /**
     * Builds an id in this mod's namespace, for example asResource("loaded") gives
     * create_load_and_locate:loaded.
     */
    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
