/*
 * Holds one tracker map's state as an immutable value: the target, the last position it was seen
 * at, and a lost flag. withKnown and asLost return new instances rather than changing this one, so
 * a caller must store the result again, for example with TrackedMaps.put. Like TrackTarget, it has
 * a Codec for saved data and a StreamCodec for packets, with fields in constructor order.
 */
package dev.norralia.loadlocate.tracking;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.Nullable;

/** Tracking state of one tracker map: its target, the last known location and whether the target was lost. */
public record TrackerData(TrackTarget target, Optional<Located> lastKnown, boolean lost) {

    /**
     * A missing "lost" reads as false, and an empty last_known is left out, so a fresh
     * TrackerData.of(target) saves as just its target.
     */
    public static final Codec<TrackerData> CODEC = RecordCodecBuilder.create(i -> i.group(
            TrackTarget.CODEC.fieldOf("target").forGetter(TrackerData::target),
            Located.CODEC.optionalFieldOf("last_known").forGetter(TrackerData::lastKnown),
            Codec.BOOL.optionalFieldOf("lost", false).forGetter(TrackerData::lost)
    ).apply(i, TrackerData::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, TrackerData> STREAM_CODEC = StreamCodec.composite(
            TrackTarget.STREAM_CODEC, TrackerData::target,
            ByteBufCodecs.optional(Located.STREAM_CODEC), TrackerData::lastKnown,
            ByteBufCodecs.BOOL, TrackerData::lost,
            TrackerData::new);

    public static TrackerData of(TrackTarget target) {
        return new TrackerData(target, Optional.empty(), false);
    }

    public static TrackerData of(TrackTarget target, @Nullable Located known) {
        return new TrackerData(target, Optional.ofNullable(known), false);
    }

    /**
     * Any update clears the lost flag, even a null one: withKnown(null) yields an empty lastKnown
     * with lost false.
     */
    public TrackerData withKnown(@Nullable Located loc) {
        return new TrackerData(target, Optional.ofNullable(loc), false);
    }

    /**
     * Keeps lastKnown, so a lost target still carries the last position it was seen at.
     */
    public TrackerData asLost() {
        return new TrackerData(target, lastKnown, true);
    }
}
