// Stand-in for Minecraft's GuiGraphics: drawing calls that draw nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Every draw method has an empty body, unlike Minecraft's GuiGraphics, which renders; drawString
 * only returns x plus Font's fixed-width text width.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return buffers;
    }

    public void flush() {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void blit(int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }
}
