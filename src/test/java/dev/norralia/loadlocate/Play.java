/*
 * Static helpers for tests. use and useOn act for a server player with its main-hand stack through
 * the server game mode. msg reads back the newest translatable system message the player's client
 * received, and prop evaluates a client item model property the way the renderer would.
 */
package dev.norralia.loadlocate;

import dev.norralia.loadlocate.registry.LLItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Player actions through the host, and what reached the player's client. */
public final class Play {
    private Play() {}

    public static ItemStack chip() {
        // A new stack on each call, so tests never share one.
        return LLItems.MICROCHIP.asStack();
    }

    public static InteractionResult use(ServerPlayer p) {
        // Goes straight to the server game mode; no packet is sent from the client.
        return p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    public static InteractionResult useOn(ServerPlayer p, BlockPos pos) {
        // The hit is the block's centre on its top face, so a placed item ends up on the block
        // above pos.
        return p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** The key of the last action-bar message the client got, less "create_load_and_locate.notify.". */
    public static String msg(ServerPlayer p) {
        // The packets that the client paired with this player's connection has received, oldest
        // first.
        List<Packet<?>> in = p.connection.client().received;
        // Scanning from the end makes the newest matching message win. Packets that are not system
        // chat, or whose content is not translatable, are skipped; with no match the result is
        // null.
        for (int i = in.size() - 1; i >= 0; i--)
            if (in.get(i) instanceof ClientboundSystemChatPacket m && m.content().getContents() instanceof TranslatableContents t)
                return t.getKey().substring("create_load_and_locate.notify.".length());
        return null;
    }

    /** A model property of a stack as the client's renderer asks it, held by the client player. */
    public static float prop(ItemStack stack, ResourceLocation name) {
        Minecraft mc = Minecraft.getInstance();
        // The client level and player are passed so that properties depending on the holder, such
        // as the compass angle, see them; the seed is 0.
        return net.minecraft.client.renderer.item.ItemProperties.getProperty(stack, name).call(stack, mc.level, mc.player, 0);
    }
}
