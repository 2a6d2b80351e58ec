// Stand-in for Minecraft's MapRenderer: drawing a map does nothing visible.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapRenderer {
    public void render(PoseStack pose, MultiBufferSource buffers, MapId id, MapItemSavedData data, boolean active, int light) {
    }
}
