// Stand-in for Simulated's SimRegistries: the navigation target registry; loading it registers the navigation table and components.
package dev.simulated_team.simulated.index;

import dev.simulated_team.simulated.content.blocks.nav_table.*;
import dev.simulated_team.simulated.content.blocks.nav_table.navigation_target.NavigationTarget;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.*;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Fields register in order, and the static block runs last, so SimDataComponents, which reads
 * NAVIGATION_TARGET, finds that field already set.
 */
public final class SimRegistries {
    public static final class Keys {
        public static final ResourceKey<Registry<NavigationTarget>> NAVIGATION_TARGET =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("simulated", "navigation_target"));
    }

    public static final Registry<NavigationTarget> NAVIGATION_TARGET = BuiltInRegistries.add(Keys.NAVIGATION_TARGET);
    private static final ResourceLocation TABLE = ResourceLocation.fromNamespaceAndPath("simulated", "navigation_table");
    public static final NavTableBlock NAVIGATION_TABLE = Registry.register(BuiltInRegistries.BLOCK, TABLE,
            new NavTableBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntityType<NavTableBlockEntity> NAVIGATION_TABLE_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
            TABLE, new BlockEntityType<>(NavTableBlockEntity::new, Set.of(NAVIGATION_TABLE)));

    static {
        SimDataComponents.init();
    }
}
