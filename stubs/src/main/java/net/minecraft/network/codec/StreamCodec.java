// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder.F3;
import com.mojang.serialization.codecs.RecordCodecBuilder.F4;
import com.mojang.serialization.codecs.RecordCodecBuilder.F5;

/**
 * Does not extend StreamEncoder and StreamDecoder as Minecraft's StreamCodec does, so a
 * StreamCodec cannot be passed where one of those is wanted.
 */
public interface StreamCodec<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    interface StreamEncoder<B, V> {
        void encode(B buf, V value);
    }

    interface StreamDecoder<B, V> {
        V decode(B buf);
    }

    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buf, V value) {
                encoder.encode(buf, value);
            }

            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }
        };
    }


    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((buf, o) -> encode(buf, from.apply(o)), buf -> to.apply(decode(buf)));
    }

    private static <B, C, T> void put(B buf, C value, StreamCodec<? super B, T> codec, Function<C, T> getter) {
        codec.encode(buf, getter.apply(value));
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, Function<T1, C> ctor) {
        return of((buf, v) -> put(buf, v, c1, g1), buf -> ctor.apply(c1.decode(buf)));
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                      StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                      BiFunction<T1, T2, C> ctor) {
        return of((buf, v) -> {
            put(buf, v, c1, g1);
            put(buf, v, c2, g2);
        }, buf -> ctor.apply(c1.decode(buf), c2.decode(buf)));
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                          StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                          StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                          F3<T1, T2, T3, C> ctor) {
        return of((buf, v) -> {
            put(buf, v, c1, g1);
            put(buf, v, c2, g2);
            put(buf, v, c3, g3);
        }, buf -> ctor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                              StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                              StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                              StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                              F4<T1, T2, T3, T4, C> ctor) {
        return of((buf, v) -> {
            put(buf, v, c1, g1);
            put(buf, v, c2, g2);
            put(buf, v, c3, g3);
            put(buf, v, c4, g4);
        }, buf -> ctor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                                  StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                                  StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                                  StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                                  StreamCodec<? super B, T5> c5, Function<C, T5> g5,
                                                                  F5<T1, T2, T3, T4, T5, C> ctor) {
        return of((buf, v) -> {
            put(buf, v, c1, g1);
            put(buf, v, c2, g2);
            put(buf, v, c3, g3);
            put(buf, v, c4, g4);
            put(buf, v, c5, g5);
        }, buf -> ctor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf), c5.decode(buf)));
    }

}
