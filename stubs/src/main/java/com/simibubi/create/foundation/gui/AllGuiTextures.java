// Stand-in for Create's AllGuiTextures: GUI sprite sizes (only the player inventory is used).
package com.simibubi.create.foundation.gui;

public enum AllGuiTextures {
    PLAYER_INVENTORY(176, 108);

    private final int width, height;

    AllGuiTextures(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
