/*
 * Carries a request to animate one entity: its network id, an animation code from the constants
 * below and a ticks count. The codec writes all three as var-ints in record field order, and the
 * reader decodes them in that same order. TYPE ties the payload to the "anim" id and is what
 * type() returns.
 */
package com.brariro.network;

import com.brariro.BrariRo;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server -> clients: play a body animation on a single entity.
 *
 * `anim` is one of the integer ids declared below.
 */
public record AnimPayload(int entityId, int anim, int ticks) implements CustomPacketPayload {

    // Enma.
    public static final int ENMA_POUND = 1;
    /**
     * Codes start at 1, so an anim value of 0 matches none of the constants.
     */
    public static final int ENMA_SONSON = 2;
    public static final int ENMA_TATSUMAKI = 3;
    // Bisento and Kabuto.
    public static final int BISENTO_QUAKE = 4;
    public static final int BISENTO_LEAP = 5;
    public static final int BISENTO_SLAM = 6;
    public static final int BISENTO_SHIMA = 7;
    public static final int KABUTO_SHOT = 8;

    public static final Type<AnimPayload> TYPE = new Type<>(BrariRo.id("anim"));

    /**
     * Field order here is the wire order, so reordering or adding fields changes the format both
     * sides must read.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AnimPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AnimPayload::entityId,
            ByteBufCodecs.VAR_INT, AnimPayload::anim,
            ByteBufCodecs.VAR_INT, AnimPayload::ticks,
            AnimPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
