/*
 * Encodes each network payload into a RegistryFriendlyByteBuf and decodes it back, checking
 * equality and that no bytes are left unread. The second test decodes CinemaPayload and
 * ShakePayload bytes field by field with the basic codecs. This pins their wire layout, so a
 * change in field order or type fails here.
 */
package com.brariro.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;

import org.junit.jupiter.api.Test;

/** The three payloads go through their codecs as bytes and come back equal, in their wire order. */
class PayloadCodecTest {
    private static <T> T roundTrip(net.minecraft.network.codec.StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, value);
        T back = codec.decode(buf);
        // Leftover bytes would mean decode reads fewer bytes than encode writes.
        assertEquals(0, buf.readableBytes(), "every written byte is read back");
        return back;
    }

    @Test
    void payloadsSurviveTheWire() {
        AnimPayload anim = new AnimPayload(300, AnimPayload.ENMA_TATSUMAKI, 44);
        assertEquals(anim, roundTrip(AnimPayload.CODEC, anim));
        // A non-ASCII subtitle exercises the UTF-8 string encoding.
        CinemaPayload full = new CinemaPayload(7, 70, "cinema.string_tyrant.intro", "sub ü", true, CinemaPayload.HAKI);
        assertEquals(full, roundTrip(CinemaPayload.CODEC, full));
        // The five-argument constructor leaves style at its default, which must decode as NORMAL.
        CinemaPayload plain = new CinemaPayload(-1, 30, "t", "", false);
        assertEquals(CinemaPayload.NORMAL, roundTrip(CinemaPayload.CODEC, plain).style());
        ShakePayload shake = new ShakePayload(2.5f, 20);
        assertEquals(shake, roundTrip(ShakePayload.CODEC, shake));
    }

    @Test
    void fieldsAreWrittenInTheirOrder() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        // The bytes must read back as two varints, two UTF-8 strings, a boolean and then the style
        // varint.
        CinemaPayload.CODEC.encode(buf, new CinemaPayload(-1, 200, "ab", "", true, 3));
        assertEquals(-1, ByteBufCodecs.VAR_INT.decode(buf));
        assertEquals(200, ByteBufCodecs.VAR_INT.decode(buf));
        assertEquals("ab", ByteBufCodecs.STRING_UTF8.decode(buf));
        assertEquals("", ByteBufCodecs.STRING_UTF8.decode(buf));
        assertEquals(true, ByteBufCodecs.BOOL.decode(buf));
        assertEquals(3, ByteBufCodecs.VAR_INT.decode(buf));
        buf = new RegistryFriendlyByteBuf();
        // ShakePayload writes a float followed by a varint.
        ShakePayload.CODEC.encode(buf, new ShakePayload(1.5f, 9));
        assertEquals(1.5f, ByteBufCodecs.FLOAT.decode(buf));
        assertEquals(9, ByteBufCodecs.VAR_INT.decode(buf));
    }
}
