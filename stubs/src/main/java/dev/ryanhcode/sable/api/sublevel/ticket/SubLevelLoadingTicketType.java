// Stand-in for Sable's SubLevelLoadingTicketType: a kind of sub-level force-load ticket, keys saved by its codec.
package dev.ryanhcode.sable.api.sublevel.ticket;

import com.mojang.serialization.Codec;
import java.util.*;
import net.minecraft.resources.ResourceLocation;

public record SubLevelLoadingTicketType<T>(ResourceLocation id, Codec<T> codec) {
    public static final Map<ResourceLocation, SubLevelLoadingTicketType<?>> TYPES = new HashMap<>();

    public static <T> SubLevelLoadingTicketType<T> create(ResourceLocation id, Codec<T> codec) {
        SubLevelLoadingTicketType<T> type = new SubLevelLoadingTicketType<>(id, codec);
        TYPES.put(id, type);
        return type;
    }
}
