// Stand-in for Minecraft's CreativeModeInventoryScreen (its tabs are not drawn).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;

public class CreativeModeInventoryScreen extends Screen {
    /**
     * This stub extends plain Screen with no menu, and all three arguments are ignored, unlike
     * Minecraft's creative screen.
     */
    public CreativeModeInventoryScreen(LocalPlayer player, FeatureFlagSet features, boolean operatorTab) {
        super(Component.translatable("itemGroup.inventory"));
    }
}
