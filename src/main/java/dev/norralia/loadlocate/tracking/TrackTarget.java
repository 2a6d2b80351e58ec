/*
 * Describes what a tracker map points at as one record: a kind tag plus an optional id, dimension,
 * block position and text, which each static factory fills in its own way. The same shape has two
 * encodings: a Codec for saved data and a StreamCodec for packets. Both list the fields in the
 * constructor's order. The stream codec writes each optional as a presence flag followed by the
 * value. isDynamic reports a fixed position as the only kind that does not move.
 */
package dev.norralia.loadlocate.tracking;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.Level;

/** What is being tracked. */
public record TrackTarget(
        Type type,
        Optional<UUID> id,
        Optional<ResourceKey<Level>> dimension,
        Optional<BlockPos> anchor,
        Optional<String> extra
) {
    /**
     * The kind decides which optional fields the factories fill: STATIC uses dimension and anchor,
     * LODESTONE and MICROCHIP only id, ENTITY id and dimension, SPAWN only dimension, and RADAR
     * dimension, anchor and extra.
     */
    public enum Type implements StringRepresentable {
        STATIC, SPAWN, LODESTONE, MICROCHIP, ENTITY, RADAR;

        /**
         * Values are stored by getSerializedName, so STATIC is written as "static". Renaming a
         * constant changes the stored string, and values saved under the old name will not read
         * back.
         */
        public static final Codec<Type> CODEC = StringRepresentable.fromEnum(Type::values);

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the lower-casing independent of the server's default locale, so
            // the stored names are the same on every machine.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Only "type" is required. A missing optional field decodes as Optional.empty, and an empty
     * Optional is left out when encoding.
     */
    public static final Codec<TrackTarget> CODEC = RecordCodecBuilder.create(i -> i.group(
            Type.CODEC.fieldOf("type").forGetter(TrackTarget::type),
            UUIDUtil.CODEC.optionalFieldOf("id").forGetter(TrackTarget::id),
            ResourceKey.codec(Registries.DIMENSION).optionalFieldOf("dimension").forGetter(TrackTarget::dimension),
            BlockPos.CODEC.optionalFieldOf("anchor").forGetter(TrackTarget::anchor),
            Codec.STRING.optionalFieldOf("extra").forGetter(TrackTarget::extra)
    ).apply(i, TrackTarget::new));

    /**
     * The type goes through its Codec, so it travels by name rather than by ordinal. The pairs
     * must stay in constructor order, because composite passes the decoded values to
     * TrackTarget::new positionally.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TrackTarget> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.fromCodec(Type.CODEC), TrackTarget::type,
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), TrackTarget::id,
            ByteBufCodecs.optional(ResourceKey.streamCodec(Registries.DIMENSION)), TrackTarget::dimension,
            ByteBufCodecs.optional(BlockPos.STREAM_CODEC), TrackTarget::anchor,
            ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), TrackTarget::extra,
            TrackTarget::new);

    /**
     * The block position is stored as the anchor; id and extra stay empty.
     */
    public static TrackTarget fixed(ResourceKey<Level> dim, BlockPos pos) {
        return new TrackTarget(Type.STATIC, Optional.empty(), Optional.of(dim), Optional.of(pos), Optional.empty());
    }

    public static TrackTarget fixed(GlobalPos pos) {
        return fixed(pos.dimension(), pos.pos());
    }

    public static TrackTarget spawn(ResourceKey<Level> dim) {
        return new TrackTarget(Type.SPAWN, Optional.empty(), Optional.of(dim), Optional.empty(), Optional.empty());
    }

    public static TrackTarget lodestone(UUID id) {
        return new TrackTarget(Type.LODESTONE, Optional.of(id), Optional.empty(), Optional.empty(), Optional.empty());
    }

    public static TrackTarget microchip(UUID id) {
        return new TrackTarget(Type.MICROCHIP, Optional.of(id), Optional.empty(), Optional.empty(), Optional.empty());
    }

    public static TrackTarget entity(UUID id, ResourceKey<Level> dim) {
        return new TrackTarget(Type.ENTITY, Optional.of(id), Optional.of(dim), Optional.empty(), Optional.empty());
    }

    /**
     * The controller's position goes into anchor and the track id into extra, so code reading a
     * RADAR target must look in those two fields.
     */
    public static TrackTarget radar(ResourceKey<Level> dim, BlockPos controller, String trackId) {
        return new TrackTarget(Type.RADAR, Optional.empty(), Optional.of(dim), Optional.of(controller), Optional.of(trackId));
    }

    /**
     * Every kind but STATIC counts as dynamic, including SPAWN, whose target holds only a
     * dimension.
     */
    public boolean isDynamic() {
        return type != Type.STATIC;
    }
}
