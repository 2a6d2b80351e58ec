// Stand-in for Minecraft's MapDecorationTextureManager: the sprite of a map marker.
package net.minecraft.client.resources;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.maps.MapDecoration;

public class MapDecorationTextureManager {
    public TextureAtlasSprite get(MapDecoration decoration) {
        return new TextureAtlasSprite(ResourceLocation.withDefaultNamespace("map/decorations/" + decoration.type().assetId()));
    }
}
