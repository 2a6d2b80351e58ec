// Stand-in for Flywheel's BlockEntityVisual: the visual of a block entity (nothing is drawn here).
package dev.engine_room.flywheel.api.visual;

public interface BlockEntityVisual<T> {
}
