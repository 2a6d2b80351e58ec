// Stand-in for Minecraft's GameRenderer (nothing is rendered).
package net.minecraft.client.renderer;

import net.minecraft.client.gui.MapRenderer;

public class GameRenderer {
    private final MapRenderer mapRenderer = new MapRenderer();

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }
}
