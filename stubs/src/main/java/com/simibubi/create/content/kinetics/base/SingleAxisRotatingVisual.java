// Stand-in for Create's SingleAxisRotatingVisual: the Flywheel visual of a turning shaft (nothing is drawn here).
package com.simibubi.create.content.kinetics.base;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class SingleAxisRotatingVisual<T extends KineticBlockEntity> implements BlockEntityVisual<T> {
    public static <T extends KineticBlockEntity> SingleAxisRotatingVisual<T> shaft(VisualizationContext context, T blockEntity, float partialTick) {
        return new SingleAxisRotatingVisual<>();
    }
}
