// Stand-in for NeoForge's PayloadRegistrar: records each payload type with its codec, handler and direction.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
    }

    /** Every registered payload, by type id. */
    public static final Map<ResourceLocation, Entry<?>> PAYLOADS = new LinkedHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Entry<>(type, codec, handler, true));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Entry<>(type, codec, handler, false));
    }

    private PayloadRegistrar add(Entry<?> entry) {
        if (PAYLOADS.putIfAbsent(entry.type().id(), entry) != null)
            throw new IllegalStateException("Payload " + entry.type().id() + " registered twice");
        return this;
    }
}
