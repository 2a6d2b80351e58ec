// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec from fields with getters.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return Codec.of(builder.apply(new Instance<>()).codec);
    }

    @SuppressWarnings("unchecked")
    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> ctor) {
        MapCodec<O> map = MapCodec.of((value, tag) -> {
            for (RecordCodecBuilder<O, ?> f : fields)
                ((RecordCodecBuilder<O, Object>) f).codec.write(((RecordCodecBuilder<O, Object>) f).getter.apply(value), tag);
        }, tag -> {
            // Decoding cannot fail or collect errors here: each field's read result goes to the
            // constructor as it is, unlike DataFixerUpper, where one failing field makes the whole
            // record decode to an error DataResult.
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) values[i] = fields.get(i).codec.read(tag);
            return ctor.apply(values);
        });
        return new RecordCodecBuilder<>(Function.identity(), map);
    }

    public interface F3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface F4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public interface F5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    /**
     * Only groups of one to five fields exist here, unlike DataFixerUpper, whose Instance.group
     * takes up to sixteen.
     */
    public static final class Instance<O> {
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) {
            return new P1<>(a);
        }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(a, b);
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                     RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                          RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                                                          RecordCodecBuilder<O, E> e) {
            return new P5<>(a, b, c, d, e);
        }
    }

    @SuppressWarnings("unchecked")
    public record P1<O, A>(RecordCodecBuilder<O, A> a) {
        /**
         * The Instance argument is ignored and the fields are read in list order, unlike
         * DataFixerUpper, where the instance is the applicative that combines the field results.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<A, O> f) {
            return build(List.of(a), v -> f.apply((A) v[0]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<A, B, O> f) {
            return build(List.of(a, b), v -> f.apply((A) v[0], (B) v[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F3<A, B, C, O> f) {
            return build(List.of(a, b, c), v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                    RecordCodecBuilder<O, D> d) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F4<A, B, C, D, O> f) {
            return build(List.of(a, b, c, d), v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P5<O, A, B, C, D, E>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                                       RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F5<A, B, C, D, E, O> f) {
            return build(List.of(a, b, c, d, e), v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
        }
    }
}
