// Stand-in for Minecraft's ByteBufCodecs: the wire formats of the primitive values the payloads use.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /** 7 bits a byte, low bits first, the high bit set while more bytes follow. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = StreamCodec.of((buf, v) -> {
        int x = v;
        while ((x & ~0x7F) != 0) {
            buf.writeByte((x & 0x7F) | 0x80);
            x >>>= 7;
        }
        buf.writeByte(x);
    }, buf -> {
        int v = 0, shift = 0, b;
        do {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            b = buf.readByte();
            v |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    });

    public static final StreamCodec<RegistryFriendlyByteBuf, Boolean> BOOL =
            StreamCodec.of((buf, v) -> buf.writeByte(v ? 1 : 0), buf -> buf.readByte() != 0);

    /** Four bytes, big-endian IEEE 754. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Float> FLOAT = StreamCodec.of((buf, v) -> {
        int bits = Float.floatToIntBits(v);
        for (int s = 24; s >= 0; s -= 8) buf.writeByte(bits >>> s);
    }, buf -> {
        int bits = 0;
        for (int i = 0; i < 4; i++) bits = bits << 8 | (buf.readByte() & 0xFF);
        return Float.intBitsToFloat(bits);
    });

    /** The UTF-8 byte length as a VarInt, then the bytes. */
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, v) -> {
        byte[] bytes = v.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        for (byte b : bytes) buf.writeByte(b);
    }, buf -> {
        byte[] bytes = new byte[VAR_INT.decode(buf)];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) buf.readByte();
        return new String(bytes, StandardCharsets.UTF_8);
    });
}
