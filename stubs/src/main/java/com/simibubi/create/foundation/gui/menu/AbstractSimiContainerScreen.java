// Stand-in for Create's AbstractSimiContainerScreen: a container screen with a set window size and offset.
package com.simibubi.create.foundation.gui.menu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractSimiContainerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    protected int windowXOffset, windowYOffset;

    protected AbstractSimiContainerScreen(T menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    protected void setWindowSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    protected void setWindowOffset(int xOffset, int yOffset) {
        windowXOffset = xOffset;
        windowYOffset = yOffset;
    }

    @Override
    protected void init() {
        super.init();
        leftPos += windowXOffset;
        topPos += windowYOffset;
    }

    protected void addRenderableWidgets(AbstractWidget... widgets) {
        for (AbstractWidget w : widgets) addRenderableWidget(w);
    }

    protected int getLeftOfCentered(int textureWidth) {
        return leftPos - windowXOffset + (imageWidth - textureWidth) / 2;
    }

    /**
     * This draws nothing in the stub, while Create's draws the player inventory background and the
     * inventory title at x, y.
     */
    protected void renderPlayerInventory(GuiGraphics graphics, int x, int y) {
    }
}
