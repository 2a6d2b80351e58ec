/*
 * Shows translated messages on the player's action bar, coloured green for success, red for
 * failure and white for info; null players and client-side calls get nothing.
 */
package dev.norralia.loadlocate.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;

public class Notify {

    public static void success(Player player, String key, Object... args) {
        send(player, ChatFormatting.GREEN, key, args);
    }

    public static void fail(Player player, String key, Object... args) {
        send(player, ChatFormatting.RED, key, args);
    }

    public static void info(Player player, String key, Object... args) {
        send(player, ChatFormatting.WHITE, key, args);
    }

    /**
     * Keys get the "notify." prefix; passing true puts the message on the action bar instead of
     * chat.
     */
    private static void send(Player player, ChatFormatting color, String key, Object... args) {
        if (player == null || player.level().isClientSide)
            return;
        MutableComponent msg = LLLang.component("notify." + key, args).withStyle(color);
        player.displayClientMessage(msg, true);
    }
}
