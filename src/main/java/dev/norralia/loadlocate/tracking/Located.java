/*
 * Immutable pair of a dimension key and a double-precision position. It has a codec for saved
 * data, a network codec, conversions to and from block positions, and a half-block equality test.
 */
package dev.norralia.loadlocate.tracking;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** A dimension plus a world position. */
public record Located(ResourceKey<Level> dimension, Vec3 pos) {

    public static final Codec<Located> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceKey.codec(Registries.DIMENSION).fieldOf("dim").forGetter(Located::dimension),
            Vec3.CODEC.fieldOf("pos").forGetter(Located::pos)
    ).apply(i, Located::new));

    /**
     * On the network the position travels as three floats, so received positions can differ
     * slightly from saved ones, which keep full doubles through CODEC.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Located> STREAM_CODEC = StreamCodec.composite(
            ResourceKey.streamCodec(Registries.DIMENSION), Located::dimension,
            ByteBufCodecs.VECTOR3F.map(v -> new Vec3(v.x, v.y, v.z), v -> new Vector3f((float) v.x, (float) v.y, (float) v.z)), Located::pos,
            Located::new
    );

    public static Located of(GlobalPos gp) {
        return new Located(gp.dimension(), Vec3.atCenterOf(gp.pos()));
    }

    public static Located of(ResourceKey<Level> dim, BlockPos pos) {
        return new Located(dim, Vec3.atCenterOf(pos));
    }

    /**
     * Floors each coordinate, so a position built from a block's centre maps back to that same
     * block.
     */
    public BlockPos blockPos() {
        return BlockPos.containing(pos);
    }

    public GlobalPos globalPos() {
        return GlobalPos.of(dimension, blockPos());
    }

    /** Two resolutions of the same place should be comparable as "didn't move". */
    public boolean roughlyEquals(Located other) {
        // Compares the squared distance against 0.25, which means within half a block. Points 0.4
        // apart give 0.16 and count as equal; a null argument never does.
        return other != null && other.dimension.equals(dimension) && other.pos.distanceToSqr(pos) < 0.25;
    }
}
