// Stand-in for Flywheel's VisualizationContext: what a visual is made in (nothing is drawn here).
package dev.engine_room.flywheel.api.visualization;

public interface VisualizationContext {
}
