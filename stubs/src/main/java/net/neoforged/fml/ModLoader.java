// Stand-in for FML's mod loading: fills ModList, builds the mod bus, constructs the @Mod class and posts the registry and setup events, once per JVM.
package net.neoforged.fml;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static IEventBus modBus;

    /** The mod bus; built before the other mods' bootstrap classes load, so they may listen on it. */
    public static IEventBus modBus() {
        return modBus;
    }

    /**
     * FML finds mods on disk and sets them up in parallel; this stub constructs only the given
     * class and posts each event in turn on the calling thread, and later calls do nothing.
     */
    public static synchronized void load(Class<?> modClass) {
        if (modBus != null) return;
        String id = modClass.getAnnotation(Mod.class).value();
        // These ids count as loaded even when their classes are absent.
        ModList.get().ids.addAll(List.of("minecraft", "neoforge", "create", "sable", "simulated", "create_radar", id));
        IEventBus bus = modBus = BusBuilder.builder().build();
        for (String name : List.of(NeoForgeRegistries.class.getName(), "com.simibubi.create.Create", "dev.ryanhcode.sable.Sable",
                "dev.simulated_team.simulated.index.SimRegistries", "com.happysg.radar.CreateRadar")) {
            try {
                Class.forName(name, true, modClass.getClassLoader());
            } catch (ClassNotFoundException absent) {
                // that stand-in mod is not on the classpath
            }
        }
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, new ModContainer(id));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + id + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + id + " cannot be constructed", e);
        }
        for (Registry<?> registry : List.copyOf(BuiltInRegistries.REGISTRIES.values()))
            bus.post(new RegisterEvent(registry.key(), registry));
        bus.post(new RegisterPayloadHandlersEvent());
        bus.post(new RegisterTicketControllersEvent());
        bus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist.isClient()) bus.post(new FMLClientSetupEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB)
            bus.post(new BuildCreativeModeTabContentsEvent(tab, ResourceKey.create(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab))));
    }
}
