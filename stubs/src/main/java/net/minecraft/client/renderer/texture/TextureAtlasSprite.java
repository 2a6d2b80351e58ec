// Stand-in for Minecraft's TextureAtlasSprite: a sprite handle (nothing is drawn).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name) {
}
