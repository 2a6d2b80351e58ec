// Stand-in for Minecraft's MenuType, made with NeoForge's IContainerFactory so the client menu is read from the open buffer.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = Registry.register(BuiltInRegistries.MENU,
            ResourceLocation.withDefaultNamespace("generic_9x3"), new MenuType<>((id, inv, buf) -> ChestMenu.threeRows(id, inv)));

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        // Minecraft's MenuType also holds a FeatureFlagSet; this stub keeps no flags.
        this.factory = factory;
    }

    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
        return factory.create(id, inventory, data);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.MENU.getKey(this));
    }
}
