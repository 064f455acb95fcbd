// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent DISPENSER_FAIL = of("block.dispenser.fail");
    public static final SoundEvent BEACON_POWER_SELECT = of("block.beacon.power_select");
    public static final SoundEvent SLIME_BLOCK_FALL = of("block.slime_block.fall");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent CHORUS_FLOWER_GROW = of("block.chorus_flower.grow");
    public static final SoundEvent BIG_DRIPLEAF_TILT_UP = of("block.big_dripleaf.tilt_up");

    /**
     * Only builds the event; the game's constants are also registered in the sound event registry.
     */
    private static SoundEvent of(String path) { return new SoundEvent(Identifier.withDefaultNamespace(path)); }
}
