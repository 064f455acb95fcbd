/*
 * Carries a screen shake request with a float intensity and a ticks count. Unlike the other
 * payloads, it names no entity. The codec writes the intensity as a raw float, then the count as a
 * var-int.
 */
package com.brariro.network;

import com.brariro.BrariRo;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ShakePayload(float intensity, int ticks) implements CustomPacketPayload {
    public static final Type<ShakePayload> TYPE = new Type<>(BrariRo.id("shake"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShakePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, ShakePayload::intensity,
            ByteBufCodecs.VAR_INT, ShakePayload::ticks,
            ShakePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
