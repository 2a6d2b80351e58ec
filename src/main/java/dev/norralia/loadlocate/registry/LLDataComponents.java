/*
 * Registers five item data component types in a DeferredRegister for the DATA_COMPONENT_TYPE
 * registry. Each type gets a codec for saving with the item and a stream codec for syncing to
 * clients. The suppliers run only when the registry fires, after register has hooked the register
 * to the mod bus. Calling get on a holder before then fails.
 */
package dev.norralia.loadlocate.registry;

import com.mojang.serialization.Codec;

import dev.norralia.loadlocate.tracking.TrackerData;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class LLDataComponents
{
    /**
     * The namespace is written out here as a literal string.
     */
    private static final DeferredRegister<DataComponentType<?>> REGISTER =
        DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "create_load_and_locate");

    /**
     * Holds TrackerData; the tests read target() from it on bound compasses and charted maps.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<TrackerData>> TRACKER =
        REGISTER.register("tracker", () -> DataComponentType.<TrackerData>builder()
            .persistent(TrackerData.CODEC)
            .networkSynchronized(TrackerData.STREAM_CODEC)
            .build());

    /**
     * Holds a list of stacks as vanilla ItemContainerContents, saved and synced with vanilla's own
     * codecs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> LOADED_CHIP =
        REGISTER.register("loaded_chip", () -> DataComponentType.<ItemContainerContents>builder()
            .persistent(ItemContainerContents.CODEC)
            .networkSynchronized(ItemContainerContents.STREAM_CODEC)
            .build());

    /**
     * Holds a UUID, encoded with vanilla's UUIDUtil codecs on disk and on the wire.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> CHIP_ID =
        REGISTER.register("chip_id", () -> DataComponentType.<UUID>builder()
            .persistent(UUIDUtil.CODEC)
            .networkSynchronized(UUIDUtil.STREAM_CODEC)
            .build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> CHIP_LINKED =
        REGISTER.register("chip_linked", () -> DataComponentType.<Boolean>builder()
            .persistent(Codec.BOOL)
            .networkSynchronized(ByteBufCodecs.BOOL)
            .build());

    /**
     * Sent as a VarInt, so small counts take fewer bytes on the network.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> LINKED_FILTER_ENTRIES =
        REGISTER.register("linked_filter_entries", () -> DataComponentType.<Integer>builder()
            .persistent(Codec.INT)
            .networkSynchronized(ByteBufCodecs.VAR_INT)
            .build());

    public static void register(IEventBus modBus)
    {
        // Must be called with the mod event bus during mod construction; without it none of the
        // holders above ever resolves.
        REGISTER.register(modBus);
    }
}
