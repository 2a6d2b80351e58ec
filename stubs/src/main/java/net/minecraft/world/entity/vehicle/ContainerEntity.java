// Stand-in for Minecraft's ContainerEntity: an entity that is a container (chest minecarts, chest boats).
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;

public interface ContainerEntity extends Container, MenuProvider {
}
