// Stand-in for Flywheel's SimpleBlockEntityVisualizer: only its Factory type, as Registrate's visual() takes it.
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SimpleBlockEntityVisualizer {
    public interface Factory<T extends BlockEntity> {
        BlockEntityVisual<? super T> create(VisualizationContext context, T blockEntity, float partialTick);
    }
}
