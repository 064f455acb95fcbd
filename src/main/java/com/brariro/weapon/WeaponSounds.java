/*
 * Registers the weapons' sound events when the class loads, and plays them at a world position on
 * the server. Each static field calls register, which builds an identifier through BrariRo.id and
 * registers a variable-range event under it in the built-in sound-event registry, in field
 * declaration order. init has an empty body, so calling it only forces that loading, and it must
 * happen while the registry still accepts new entries. play then broadcasts any of these events to
 * players near a point.
 */
package com.brariro.weapon;

import com.brariro.BrariRo;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** Sound events for the One Piece weapons and their voice lines, registered under the mod's namespace. */
public final class WeaponSounds {

    /**
     * The string here becomes the identifier path, so the resource pack's sound definitions must
     * use this exact name for the event to be audible.
     */
    public static final SoundEvent BISENTO_HIT = register("bisento_hit");
    public static final SoundEvent BISENTO_SWING = register("bisento_swing");
    public static final SoundEvent ENMA_SWING = register("enma_swing");
    public static final SoundEvent ENMA_SWING_DOWN = register("enma_swing_down");
    // Bisento skills.
    public static final SoundEvent BISENTO_CHARGE = register("bisento_charge");
    public static final SoundEvent BISENTO_QUAKE = register("bisento_quake");
    public static final SoundEvent BISENTO_QUAKE_BOOM = register("bisento_quake_boom");
    public static final SoundEvent BISENTO_LEAP = register("bisento_leap");
    public static final SoundEvent BISENTO_KABUTOWARI = register("bisento_kabutowari");
    public static final SoundEvent BISENTO_SHIMA = register("bisento_shima");
    public static final SoundEvent BISENTO_SHIMA_WAVE = register("bisento_shima_wave");
    // Enma skills.
    public static final SoundEvent ENMA_HIT = register("enma_hit");
    public static final SoundEvent ENMA_POUND = register("enma_pound");
    public static final SoundEvent ENMA_SLASH_HIT = register("enma_slash_hit");
    public static final SoundEvent ENMA_SONSON = register("enma_sonson");
    public static final SoundEvent ENMA_SHEATH = register("enma_sheath");
    public static final SoundEvent ENMA_CHARGE = register("enma_charge");
    public static final SoundEvent ENMA_TATSUMAKI = register("enma_tatsumaki");
    public static final SoundEvent ENMA_TATSUMAKI_BURST = register("enma_tatsumaki_burst");
    // Kabuto skills.
    public static final SoundEvent KABUTO_DRAW = register("kabuto_draw");
    public static final SoundEvent KABUTO_SWITCH = register("kabuto_switch");
    public static final SoundEvent KABUTO_SHOT = register("kabuto_shot");
    public static final SoundEvent KABUTO_KAEN = register("kabuto_kaen");
    public static final SoundEvent KABUTO_KAEN_HIT = register("kabuto_kaen_hit");
    public static final SoundEvent KABUTO_KAYAKU = register("kabuto_kayaku");
    public static final SoundEvent KABUTO_DEVIL = register("kabuto_devil");
    public static final SoundEvent KABUTO_DEVIL_BITE = register("kabuto_devil_bite");
    public static final SoundEvent KABUTO_WOLF = register("kabuto_wolf");
    public static final SoundEvent KABUTO_WOLF_SLAM = register("kabuto_wolf_slam");
    // Whitebeard voice lines.
    public static final SoundEvent VOICE_WHITEBEARD_QUAKE = register("voice_whitebeard_quake");
    public static final SoundEvent VOICE_WHITEBEARD_KABUTOWARI = register("voice_whitebeard_kabutowari");
    public static final SoundEvent VOICE_WHITEBEARD_SHIMA = register("voice_whitebeard_shima");
    // Zoro voice lines.
    public static final SoundEvent VOICE_ZORO_POUND = register("voice_zoro_pound");
    public static final SoundEvent VOICE_ZORO_SONSON = register("voice_zoro_sonson");
    public static final SoundEvent VOICE_ZORO_TATSUMAKI = register("voice_zoro_tatsumaki");
    // Usopp voice lines.
    public static final SoundEvent VOICE_USOPP_KAYAKU = register("voice_usopp_kayaku");
    public static final SoundEvent VOICE_USOPP_DEVIL = register("voice_usopp_devil");
    public static final SoundEvent VOICE_USOPP_WOLF = register("voice_usopp_wolf");

    /**
     * Returns the registered event so each field holds the instance the registry knows; every name
     * must be unique, since one identifier can be registered only once.
     */
    private static SoundEvent register(String name) {
        Identifier id = BrariRo.id(name);
        // A variable-range event has no fixed hearing distance; how far it carries grows with the
        // volume passed to play.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * Touching the class runs the static field initializers above, registering every sound once;
     * later calls do nothing more.
     */
    public static void init() { }

    /** Plays on the server at a position so nearby players hear it, at normal pitch. */
    public static void play(ServerLevel level, Vec3 at, SoundEvent sound, float volume) {
        // A null player means no listener is skipped, so the player who caused the sound hears it
        // too; pitch is always 1.
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.PLAYERS, volume, 1f);
    }

    private WeaponSounds() {}
}
