// Stand-in for NeoForge's Capabilities: the item handler of a block; block entities that are a vanilla Container get an InvWrapper.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class Capabilities {
    public static final class ItemHandler {
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                new BlockCapability<>((be, side) -> be instanceof Container c ? new InvWrapper(c) : null);
    }
}
