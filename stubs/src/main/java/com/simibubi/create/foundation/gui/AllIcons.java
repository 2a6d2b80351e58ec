// Stand-in for Create's AllIcons: a 16x16 cell of an icon sheet; drawing does nothing here.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AllIcons {
    public static final AllIcons I_ADD = new AllIcons(1, 0), I_TRASH = new AllIcons(1, 1), I_CONFIRM = new AllIcons(0, 1),
            I_WHITELIST = new AllIcons(4, 1), I_BLACKLIST = new AllIcons(5, 1);

    protected final int iconX, iconY;

    public AllIcons(int x, int y) {
        iconX = x * 16;
        iconY = y * 16;
    }

    protected ResourceLocation getLocation() {
        return ResourceLocation.fromNamespaceAndPath("create", "textures/gui/icons.png");
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(getLocation(), x, y, iconX, iconY, 16, 16);
    }
}
