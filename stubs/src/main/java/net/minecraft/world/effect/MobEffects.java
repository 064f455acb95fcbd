// Stand-in for Minecraft's MobEffects: the vanilla effects the mod gives.
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    /**
     * Plain values here; the game's constants are registry holders.
     */
    public static final MobEffect SLOWNESS = new MobEffect("slowness");
    public static final MobEffect WEAKNESS = new MobEffect("weakness");
    public static final MobEffect RESISTANCE = new MobEffect("resistance");
    public static final MobEffect DARKNESS = new MobEffect("darkness");
    public static final MobEffect NAUSEA = new MobEffect("nausea");
    public static final MobEffect BLINDNESS = new MobEffect("blindness");
}
