// Stand-in for Simulated's NavigationTarget: where a stack in a navigation table points.
package dev.simulated_team.simulated.content.blocks.nav_table.navigation_target;

import dev.simulated_team.simulated.content.blocks.nav_table.NavTableBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public interface NavigationTarget {
    Vec3 getTarget(NavTableBlockEntity be, ItemStack stack);
}
