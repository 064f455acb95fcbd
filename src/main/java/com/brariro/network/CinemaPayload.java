/*
 * Carries a camera request for one entity: its network id, a ticks duration, title and subtitle
 * text, a cinematic flag and a style code from the constants below. The five-argument constructor
 * fills style with NORMAL, so callers that pick no style get the default. The codec encodes the
 * six fields in declaration order as var-int, var-int, UTF-8 string, UTF-8 string, boolean and
 * var-int. Decoding always rebuilds the record through the six-argument canonical constructor.
 */
package com.brariro.network;

import com.brariro.BrariRo;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server -> clients: play a cinematic camera on a single entity.
 *
 * Duration is in ticks.
 */
public record CinemaPayload(int entityId, int ticks, String title, String subtitle, boolean cinematic, int style)
        implements CustomPacketPayload {

    /** Default camera style. */
    public static final int NORMAL = 0;
    /**
     * Style codes travel as plain var-ints. BisentoItem passes QUAKE in every callout and ultimate
     * call it makes.
     */
    public static final int HAKI = 1;
    public static final int QUAKE = 2;
    public static final int ENMA = 3;
    public static final int KABUTO = 4;

    /** Constructor for the default (normal) style. */
    public CinemaPayload(int entityId, int ticks, String title, String subtitle, boolean cinematic) {
        this(entityId, ticks, title, subtitle, cinematic, NORMAL);
    }

    public static final Type<CinemaPayload> TYPE = new Type<>(BrariRo.id("cinema"));

    /**
     * Six field pairs in the same order as the record components. Changing one side without the
     * other breaks decoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CinemaPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CinemaPayload::entityId,
            ByteBufCodecs.VAR_INT, CinemaPayload::ticks,
            ByteBufCodecs.STRING_UTF8, CinemaPayload::title,
            ByteBufCodecs.STRING_UTF8, CinemaPayload::subtitle,
            ByteBufCodecs.BOOL, CinemaPayload::cinematic,
            ByteBufCodecs.VAR_INT, CinemaPayload::style,
            CinemaPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
