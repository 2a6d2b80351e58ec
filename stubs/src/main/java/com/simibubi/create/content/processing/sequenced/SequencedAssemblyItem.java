// Stand-in for Create's SequencedAssemblyItem: the item of a part-finished sequenced assembly.
package com.simibubi.create.content.processing.sequenced;

import net.minecraft.world.item.Item;

public class SequencedAssemblyItem extends Item {
    public SequencedAssemblyItem(Properties properties) {
        super(properties);
    }
}
