// Stand-in for Create's ShaftRenderer: the shaft of a kinetic block entity (nothing is drawn here).
package com.simibubi.create.content.kinetics.base;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class ShaftRenderer<T extends KineticBlockEntity> {
    public ShaftRenderer(BlockEntityRendererProvider.Context context) {
    }
}
