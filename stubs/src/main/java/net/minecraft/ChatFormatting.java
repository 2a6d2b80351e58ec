// Stand-in for Minecraft's ChatFormatting: text colours and styles.
package net.minecraft;

/**
 * Only some colours and styles here; Minecraft's enum has all sixteen colours, more styles and
 * RESET.
 */
public enum ChatFormatting {
    BLACK, DARK_GRAY, GRAY, WHITE, RED, GREEN, GOLD, AQUA, YELLOW, BOLD, ITALIC
}
