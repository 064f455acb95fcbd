/*
 * Creates and registers each of the mod's sound events as a static final field, all in the mod
 * namespace, each a variable-range event whose location is its own id. Registration runs in the
 * class's static initializer, in declaration order, the first time the class is touched; BrariRo
 * calls the empty init() for exactly that.
 */
package com.brariro;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Registers the mod's sounds under the ids from sounds.json. Each event is created with
 * {@link SoundEvent#createVariableRangeEvent(Identifier)} so it carries its own location.
 */
public final class ModSounds {
    /**
     * For example, "laugh" becomes string_tyrant:laugh, used both as the registry key and as the
     * event's sound location, so each name must match its entry in sounds.json to play anything.
     */
    private static SoundEvent register(String name) {
        Identifier id = BrariRo.id(name);
        return Registry.register(
                BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * Each field is registered when the class initializes, so every one is non-null and already in
     * the registry once any of them is read.
     */
    public static final SoundEvent LAUGH = register("laugh");
    public static final SoundEvent CHUCKLE = register("chuckle");
    public static final SoundEvent HURT = register("hurt");
    public static final SoundEvent DEATH = register("death");

    public static final SoundEvent SLASH_WINDUP = register("slash_windup");
    public static final SoundEvent SLASH = register("slash");
    public static final SoundEvent SNARE_SHOOT = register("snare_shoot");
    public static final SoundEvent SNARE_PULL = register("snare_pull");
    public static final SoundEvent BIND_CHARGE = register("bind_charge");
    public static final SoundEvent BIND_SLAM = register("bind_slam");
    public static final SoundEvent STORM_MARK = register("storm_mark");
    public static final SoundEvent STORM_LASH = register("storm_lash");
    public static final SoundEvent SLAM = register("slam");
    public static final SoundEvent CAGE_FORM = register("cage_form");
    public static final SoundEvent CAGE_ZAP = register("cage_zap");
    public static final SoundEvent SUMMON = register("summon");
    public static final SoundEvent PHASE = register("phase");
    public static final SoundEvent OVERHEAT = register("overheat");
    public static final SoundEvent CAGE_HUM = register("cage_hum");

    /** The conqueror's haki burst. */
    public static final SoundEvent HAKI = register("haki");

    /** Looping boss theme, started/cut manually by {@code client.BossMusic}. */
    public static final SoundEvent BOSS_THEME = register("boss_theme");

    /** Voice lines. */
    public static final SoundEvent VOICE_INTRO = register("voice_intro");

    /**
     * The voice lines are separate events, each under its own voice_ id.
     */
    public static final SoundEvent VOICE_GOSHIKITO = register("voice_goshikito");
    public static final SoundEvent VOICE_PARASITE = register("voice_parasite");
    public static final SoundEvent VOICE_TATABABA = register("voice_tatababa");
    public static final SoundEvent VOICE_FULLBRIGHT = register("voice_fullbright");
    public static final SoundEvent VOICE_OVERHEAT = register("voice_overheat");
    public static final SoundEvent VOICE_TORIKAGO = register("voice_torikago");
    public static final SoundEvent VOICE_HAKI = register("voice_haki");
    public static final SoundEvent VOICE_KILL = register("voice_kill");

    /**
     * Private constructor; the class only holds the registered constants and is never
     * instantiated.
     */
    private ModSounds() {
    }

    /** Touching this class registers everything above (static-init order guaranteed). */
    public static void init() {
    }
}
