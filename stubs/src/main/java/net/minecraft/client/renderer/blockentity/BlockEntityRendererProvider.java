// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block entity renderer (nothing is rendered).
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRendererProvider<T> {
    /**
     * Returns Object here, not a BlockEntityRenderer.
     */
    Object create(Context context);

    class Context {
    }
}
