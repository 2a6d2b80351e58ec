// Stand-in for Catnip's GuiGameElement: draws an item at a screen position (drawing does nothing here).
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/**
 * at drops z, which Catnip keeps, and truncates x and y; render draws nothing here.
 */
public class GuiGameElement {
    public static GuiRenderBuilder of(ItemStack stack) {
        return new GuiRenderBuilder(stack);
    }

    public static class GuiRenderBuilder {
        private final ItemStack stack;
        private int x, y;

        GuiRenderBuilder(ItemStack stack) {
            this.stack = stack;
        }

        public GuiRenderBuilder at(float x, float y, float z) {
            this.x = (int) x;
            this.y = (int) y;
            return this;
        }

        public void render(GuiGraphics graphics) {
            graphics.renderItem(stack, x, y);
        }
    }
}
