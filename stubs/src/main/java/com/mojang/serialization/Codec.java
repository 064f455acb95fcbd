// Stand-in for DataFixerUpper's Codec: turns a value into JSON (gson) and back; a bad input throws.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    A decode(JsonElement json);

    JsonElement encode(A value);

    /**
     * Uses gson's getAsInt, so a quoted "12" decodes as 12, where DataFixerUpper's int codec on
     * plain JSON refuses strings.
     */
    Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<String> STRING = of(j -> {
        if (!j.isJsonPrimitive() || !j.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("Not a string: " + j);
        return j.getAsString();
    }, JsonPrimitive::new);

    static <A> Codec<A> of(Function<JsonElement, A> decode, Function<A, JsonElement> encode) {
        return new Codec<>() {
            @Override public A decode(JsonElement json) {
                try {
                    return decode.apply(json);
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("Cannot decode " + json + ": " + e.getMessage(), e);
                }
            }
            @Override public JsonElement encode(A value) { return encode.apply(value); }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.xmap(v -> {
            if (v < min || v > max) throw new IllegalArgumentException("Value " + v + " outside of range [" + min + ":" + max + "]");
            return v;
        }, v -> v);
    }

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(j -> to.apply(decode(j)), b -> encode(from.apply(b)));
    }

    default Codec<List<A>> listOf() {
        return of(j -> {
            List<A> out = new ArrayList<>();
            for (JsonElement e : j.getAsJsonArray()) out.add(decode(e));
            return out;
        }, l -> {
            JsonArray a = new JsonArray();
            for (A v : l) a.add(encode(v));
            return a;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, null, true);
    }

    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return MapCodec.field(name, this, fallback, false);
    }
}
