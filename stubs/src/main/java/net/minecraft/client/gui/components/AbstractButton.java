// Stand-in for Minecraft's AbstractButton: a widget pressed by a click or by Enter and Space.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mx, double my) {
        onPress();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Enter and Space press here, unlike Minecraft, where keypad Enter presses a button
        // too; no click sound is played either.
        if (!active || !visible || keyCode != 257 && keyCode != 32) return false;
        onPress();
        return true;
    }
}
