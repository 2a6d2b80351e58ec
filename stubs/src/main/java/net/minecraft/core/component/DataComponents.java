// Stand-in for Minecraft's DataComponents: the vanilla item components the mod reads.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.saveddata.maps.MapId;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER =
            register("lodestone_tracker", LodestoneTracker.CODEC, LodestoneTracker.STREAM_CODEC);
    public static final DataComponentType<MapId> MAP_ID = register("map_id", MapId.CODEC, MapId.STREAM_CODEC);
    public static final DataComponentType<ItemContainerContents> CONTAINER =
            register("container", ItemContainerContents.CODEC, ItemContainerContents.STREAM_CODEC);
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS =
            register("bundle_contents", BundleContents.CODEC, BundleContents.STREAM_CODEC);

    private static <T> DataComponentType<T> register(String name, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> stream) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                DataComponentType.<T>builder().persistent(codec).networkSynchronized(stream).build());
    }
}
