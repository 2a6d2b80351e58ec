// Stand-in for Catnip's FontHelper: only its tooltip colour palettes.
package net.createmod.catnip.lang;

import net.minecraft.ChatFormatting;

public class FontHelper {
    public record Palette(ChatFormatting primary, ChatFormatting highlight) {
        public static final Palette STANDARD_CREATE = new Palette(ChatFormatting.GRAY, ChatFormatting.WHITE);
    }
}
