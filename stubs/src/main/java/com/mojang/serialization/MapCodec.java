// Stand-in for DataFixerUpper's MapCodec: reads and writes fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public interface MapCodec<A> {
    A decode(JsonObject json);

    void encode(A value, JsonObject out);

    static <A> MapCodec<A> field(String name, Codec<A> codec, A fallback, boolean required) {
        return new MapCodec<>() {
            @Override public A decode(JsonObject json) {
                JsonElement e = json.get(name);
                if (e == null) {
                    // A missing required key throws here, while DataFixerUpper's field codecs
                    // report it as an error DataResult instead of throwing.
                    if (required) throw new IllegalArgumentException("No key " + name + " in " + json);
                    return fallback;
                }
                return codec.decode(e);
            }
            @Override public void encode(A value, JsonObject out) { out.add(name, codec.encode(value)); }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** This map codec as a codec of whole JSON objects. */
    default Codec<A> codec() {
        return Codec.of(j -> decode(j.getAsJsonObject()), v -> {
            JsonObject o = new JsonObject();
            encode(v, o);
            return o;
        });
    }
}
