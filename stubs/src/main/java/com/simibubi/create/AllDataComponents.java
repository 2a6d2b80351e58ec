// Stand-in for Create's AllDataComponents: the filter components, registered straight into the component registry.
package com.simibubi.create;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.component.ItemContainerContents;

public class AllDataComponents {
    public static final DataComponentType<ItemContainerContents> FILTER_ITEMS =
            register("filter_items", ItemContainerContents.CODEC, ItemContainerContents.STREAM_CODEC);
    public static final DataComponentType<Boolean> FILTER_ITEMS_BLACKLIST = register("filter_items_blacklist", Codec.BOOL, ByteBufCodecs.BOOL);

    /**
     * Registered straight into the built-in registry while the class loads, unlike Create, which
     * uses a deferred register.
     */
    private static <T> DataComponentType<T> register(String name, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Create.asResource(name),
                DataComponentType.<T>builder().persistent(codec).networkSynchronized(streamCodec).build());
    }

    public static void register() {
    }
}
