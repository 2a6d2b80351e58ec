/*
 * Registers the mod's creative tab, with a translated title and the chunk loader as its icon,
 * through a deferred register attached to the mod bus.
 */
package dev.norralia.loadlocate.registry;

import dev.norralia.loadlocate.LoadLocate;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class LLCreativeTab
{
    private static final DeferredRegister<CreativeModeTab> REGISTER =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "create_load_and_locate");

    /**
     * Built separately from the registration below, so this key's path has to keep matching the
     * "main" name passed to REGISTER.
     */
    public static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(Registries.CREATIVE_MODE_TAB, LoadLocate.asResource("main"));

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
        REGISTER.register("main",
            () ->
            {
                // The icon is a supplier, so the chunk loader stack is only created when the tab
                // first needs it, after items exist.
                final CreativeModeTab.Builder builder = CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.create_load_and_locate.main"))
                    .icon(() -> LLBlocks.CHUNK_LOADER.asStack());

                return builder.build();
            });

    /**
     * Must be called with the mod event bus, or the tab is never registered.
     */
    public static void register(IEventBus modBus)
    {
        REGISTER.register(modBus);
    }
}
