package dev.norralia.loadlocate.client;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.content.microchip.InjectorItem;
import dev.norralia.loadlocate.registry.LLDataComponents;
import dev.norralia.loadlocate.registry.LLItems;
import dev.norralia.loadlocate.tracking.ChipHelper;
import dev.norralia.loadlocate.tracking.Located;
import dev.norralia.loadlocate.tracking.TrackerData;

import net.minecraft.client.renderer.item.CompassItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CompassItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LLClient {
    public static void init(IEventBus modBus) {
        modBus.addListener(LLClient::onClientSetup);
        // Drop the client position cache on world exit so a relog never shows stale targets.
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e)
                -> ClientTrackerCache.clear());
        // Opt-in (-Dloadlocate.selftest=true) automated walkthrough that screenshots each feature.
        DevSelfTest.init(modBus);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // Item property registration is deferred to the main thread, as enqueueWork requires.
        event.enqueueWork(() -> {
            // Injector: "loaded" predicate — 1.0 means armed (has a chip), 0.0 means empty.
            ItemProperties.register(LLItems.INJECTOR.get(),
                    LoadLocate.asResource("loaded"),
                    (stack, level, entity, seed) -> InjectorItem.isLoaded(stack) ? 1.0F : 0.0F);

            // Microchip: "linked" predicate lets the model show a linked state.
            ItemProperties.register(LLItems.MICROCHIP.get(),
                    LoadLocate.asResource("linked"),
                    (stack, level, entity, seed) -> ChipHelper.isLinked(stack) ? 1.0F : 0.0F);

            // Compass angle predicate: a compass with a tracker points at its tracked target,
            // otherwise it behaves like the vanilla lodestone / spawn compass.
            ItemProperties.register(Items.COMPASS,
                    ResourceLocation.withDefaultNamespace("angle"),
                    new CompassItemPropertyFunction((level, stack, entity) -> {
                        // Tracker data takes precedence over any lodestone target on the same
                        // stack.
                        TrackerData data = stack.get(LLDataComponents.TRACKER.get());
                        if (data != null) {
                            // Point at the cached tracked position when it is in this dimension.
                            return ClientTrackerCache.current(data)
                                    .filter(pos -> pos.dimension().equals(level.dimension()))
                                    .map(Located::globalPos)
                                    .orElse(null); // unknown or other dimension → spin (no direction)
                        }
                        // Lodestone compass: its stored target; plain compass: world spawn.
                        LodestoneTracker lt = stack.get(DataComponents.LODESTONE_TRACKER);
                        // A lodestone compass with no stored target also spins.
                        if (lt != null) return lt.target().orElse(null);
                        return CompassItem.getSpawnPosition(level);
                    }));
        });
    }
}
