// Stand-in for Minecraft's ByteBufCodecs: the basic wire codecs.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;

import org.joml.Vector3f;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /**
     * Typed on FriendlyByteBuf, unlike Minecraft, whose basic codecs take a plain netty ByteBuf.
     */
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final StreamCodec<FriendlyByteBuf, Vector3f> VECTOR3F = StreamCodec.of(
            (buf, v) -> buf.writeFloat(v.x).writeFloat(v.y).writeFloat(v.z),
            buf -> new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()));

    public static <B extends FriendlyByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buf, v) -> {
            buf.writeBoolean(v.isPresent());
            v.ifPresent(x -> codec.encode(buf, x));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    /** The value goes over the wire as its encoded NBT. */
    public static <T> StreamCodec<FriendlyByteBuf, T> fromCodec(Codec<T> codec) {
        return StreamCodec.of((buf, v) -> buf.writeNbt(codec.write(v)), buf -> codec.read(buf.readNbt()));
    }
}
