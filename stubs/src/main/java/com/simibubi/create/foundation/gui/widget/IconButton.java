// Stand-in for Create's IconButton: an 18x18 button with an icon, a tooltip and a click callback.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class IconButton extends AbstractWidget {
    public boolean green;
    protected AllIcons icon;
    protected final List<Component> toolTip = new ArrayList<>();
    private Runnable callback = () -> {
    };

    public IconButton(int x, int y, AllIcons icon) {
        super(x, y, 18, 18, Component.empty());
        this.icon = icon;
    }

    public IconButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }

    public void setToolTip(Component text) {
        toolTip.clear();
        toolTip.add(text);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        callback.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the icon is drawn and green is never read, while Create's also draws the button
        // frame, changed for green, hovered or pressed.
        icon.render(graphics, getX() + 1, getY() + 1);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
