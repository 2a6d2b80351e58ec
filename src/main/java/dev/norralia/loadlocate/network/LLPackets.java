/*
 * Registers four custom network payloads and their handlers under one shared protocol version: two
 * go from client to server and two from server to client. Each handler moves its work onto the
 * main game thread with enqueueWork, then checks that the player's currently open menu has the
 * expected type before touching it, so a packet that arrives after the menu has changed is
 * dropped. Each nested record pairs a payload type id with a stream codec. The codec fixes the
 * wire order of the record's fields, and sender and receiver must agree on that order.
 */
package dev.norralia.loadlocate.network;

import dev.norralia.loadlocate.LoadLocate;
import dev.norralia.loadlocate.client.ClientTrackerCache;
import dev.norralia.loadlocate.content.chartingtable.ChartingTableMenu;
import dev.norralia.loadlocate.content.linkedfilter.LinkedFilterMenu;
import dev.norralia.loadlocate.tracking.Located;
import dev.norralia.loadlocate.tracking.TrackTarget;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class LLPackets
{
    public static void register(RegisterPayloadHandlersEvent event)
    {
        // Sets common network version
        final PayloadRegistrar registrar = event.registrar("1");

        registrar.playToServer(
                ChartingGenerate.TYPE,
                ChartingGenerate.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // On the server the context player is a ServerPlayer; any other kind of player
                    // makes the packet do nothing.
                    if (!(ctx.player() instanceof final ServerPlayer serverPlayer))
                        return;

                    // Generation only proceeds while the sender still has a charting table menu
                    // open.
                    if (!(serverPlayer.containerMenu instanceof ChartingTableMenu menu))
                        return;

                    // The position in the payload must equal the block position of the table
                    // behind the open menu, so a packet aimed at a different table is ignored.
                    if (!menu.table.getBlockPos().equals(payload.pos()))
                        return;

                    // The three coordinates come straight from the client payload and are handed
                    // to the table unchanged.
                    menu.table.generate(serverPlayer, payload.x(), payload.y(), payload.z());
                }));

        registrar.playToServer(
                LinkedFilterAction.TYPE,
                LinkedFilterAction.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->  {
                    // Same guard as the charting handler: only a server-side player can trigger
                    // filter changes.
                    if (!(ctx.player() instanceof final ServerPlayer serverPlayer))
                        return;
                    
                    if (!(serverPlayer.containerMenu instanceof LinkedFilterMenu menu))
                        return;

                    // Arrow cases on an int with no default, so an action code outside 0 to 3
                    // falls through and does nothing; index is read only by REMOVE.
                    switch (payload.action())
                    {
                        case LinkedFilterAction.ADD -> menu.addEntry();
                        case LinkedFilterAction.REMOVE -> menu.removeEntry(payload.index());
                        // Whitelist and blacklist are one boolean flag, so each action simply sets
                        // it to one state or the other.
                        case LinkedFilterAction.WHITELIST -> menu.blacklist = false;
                        case LinkedFilterAction.BLACKLIST -> menu.blacklist = true;
                    }
                }));

        registrar.playToClient(
                LinkedFilterPowers.TYPE,
                LinkedFilterPowers.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // On the receiving client, the context player is the local player, and its
                    // open menu decides whether the update applies.
                    final AbstractContainerMenu menu = ctx.player().containerMenu;

                    if (!(menu instanceof LinkedFilterMenu linkedFilterMenu))
                        return;
                    
                    // The whole array reference is replaced with the decoded array rather than
                    // copied into an existing one.
                    linkedFilterMenu.powers = payload.powers();
                }));

        registrar.playToClient(
                SyncTrackerPos.TYPE,
                SyncTrackerPos.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // ClientTrackerCache is written only on a physical client, and the optional
                    // position is passed on as is, so an empty value reaches the cache empty.
                    if (FMLEnvironment.dist.isClient())
                        ClientTrackerCache.put(payload.target(), payload.pos());
                }));
    }

    /**
     * Asks the server to run generation at the given coordinates on the charting table at pos.
     */
    public record ChartingGenerate(BlockPos pos, int x, int y, int z) implements CustomPacketPayload
    {
        public static final CustomPacketPayload.Type<ChartingGenerate> TYPE = new Type<>(LoadLocate.asResource("charting_generate"));

        /**
         * Written in order as pos, x, y, z; the coordinates use fixed four-byte ints, so negative
         * values cost no extra space.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ChartingGenerate> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, ChartingGenerate::pos,
                ByteBufCodecs.INT, ChartingGenerate::x,
                ByteBufCodecs.INT, ChartingGenerate::y,
                ByteBufCodecs.INT, ChartingGenerate::z,
                ChartingGenerate::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * A filter edit sent from client to server, where index matters only for REMOVE.
     */
    public record LinkedFilterAction(int action, int index) implements CustomPacketPayload
    {
        /**
         * These four codes must match both the switch in the server handler and the values the
         * client sends.
         */
        public static final int ADD = 0;
        public static final int REMOVE = 1;
        public static final int WHITELIST = 2;
        public static final int BLACKLIST = 3;

        public static final CustomPacketPayload.Type<LinkedFilterAction> TYPE = new Type<>(LoadLocate.asResource("linked_filter_action"));

        /**
         * VAR_INT keeps small codes like 0 to 3 down to a single byte each.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, LinkedFilterAction> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, LinkedFilterAction::action,
                ByteBufCodecs.VAR_INT, LinkedFilterAction::index,
                LinkedFilterAction::new);
        
        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries an int array from the server into the client's open filter menu.
     */
    public record LinkedFilterPowers(int[] powers) implements CustomPacketPayload
    {
        public static final CustomPacketPayload.Type<LinkedFilterPowers> TYPE = new Type<>(LoadLocate.asResource("linked_filter_powers"));

        /**
         * writeVarIntArray writes the length and then each element as a var int, and
         * readVarIntArray reads the same layout back into a new array.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, LinkedFilterPowers> STREAM_CODEC = StreamCodec.of(
                (buf, p) -> buf.writeVarIntArray(p.powers()),
                (buf) -> new LinkedFilterPowers(buf.readVarIntArray()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sends a tracked target to the client together with an optional location for it.
     */
    public record SyncTrackerPos(TrackTarget target, Optional<Located> pos) implements CustomPacketPayload
    {
        public static final Type<SyncTrackerPos> TYPE = new Type<>(LoadLocate.asResource("sync_tracker_pos"));

        /**
         * The optional codec writes a presence flag first and writes the location only when one is
         * present.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncTrackerPos> STREAM_CODEC = StreamCodec.composite(
            TrackTarget.STREAM_CODEC, SyncTrackerPos::target,
            ByteBufCodecs.optional(Located.STREAM_CODEC), SyncTrackerPos::pos,
            SyncTrackerPos::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
