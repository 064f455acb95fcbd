// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec from fields and a constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    final MapCodec<F> field;
    final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private static <O> MapCodec<O> build(Function<JsonObject, O> decode, RecordCodecBuilder<O, ?>... fields) {
        return new MapCodec<>() {
            @Override public O decode(JsonObject json) { return decode.apply(json); }
            @Override public void encode(O value, JsonObject out) {
                for (RecordCodecBuilder<O, ?> f : fields) f.write(value, out);
            }
        };
    }

    private void write(O value, JsonObject out) { field.encode(getter.apply(value), out); }

    private F read(JsonObject json) { return field.decode(json); }

    public static final class Instance<O> {
        /**
         * This stub has only two- and five-field groups, while DataFixerUpper's Instance has group
         * overloads for one up to sixteen fields.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b) {
            return new P2<>(a, b);
        }

        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(
                RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b, RecordCodecBuilder<O, F3> c,
                RecordCodecBuilder<O, F4> d, RecordCodecBuilder<O, F5> e) {
            return new P5<>(a, b, c, d, e);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b) {
        /**
         * The Instance argument is ignored here, while DataFixerUpper's apply combines the fields
         * through that applicative.
         */
        public MapCodec<O> apply(Instance<O> i, BiFunction<F1, F2, O> ctor) {
            return build(j -> ctor.apply(a.read(j), b.read(j)), a, b);
        }
    }

    public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> a, RecordCodecBuilder<O, F2> b,
            RecordCodecBuilder<O, F3> c, RecordCodecBuilder<O, F4> d, RecordCodecBuilder<O, F5> e) {
        public MapCodec<O> apply(Instance<O> i, Function5<F1, F2, F3, F4, F5, O> ctor) {
            return build(j -> ctor.apply(a.read(j), b.read(j), c.read(j), d.read(j), e.read(j)), a, b, c, d, e);
        }
    }
}
