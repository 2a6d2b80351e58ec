// Stand-in for Simulated's SimDataComponents: the navigation target a stack carries, saved and synced by its registry id.
package dev.simulated_team.simulated.index;

import dev.simulated_team.simulated.content.blocks.nav_table.navigation_target.NavigationTarget;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;

/**
 * init is empty; calling it only loads the class so that TARGET gets registered.
 */
public final class SimDataComponents {
    public static final DataComponentType<NavigationTarget> TARGET = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("simulated", "navigation_target"), DataComponentType.<NavigationTarget>builder()
                    .persistent(SimRegistries.NAVIGATION_TARGET.byNameCodec())
                    .networkSynchronized(ByteBufCodecs.fromCodec(SimRegistries.NAVIGATION_TARGET.byNameCodec())).build());

    static void init() {
    }
}
