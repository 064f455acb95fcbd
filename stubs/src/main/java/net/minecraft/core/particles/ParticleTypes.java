// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    /**
     * Unlike Minecraft's, these are registered nowhere and compare by name rather than identity.
     */
    public static final ParticleType END_ROD = new ParticleType("end_rod");
    public static final ParticleType FLAME = new ParticleType("flame");
    public static final ParticleType SWEEP_ATTACK = new ParticleType("sweep_attack");
    public static final ParticleType EXPLOSION_EMITTER = new ParticleType("explosion_emitter");
    public static final ParticleType EXPLOSION = new ParticleType("explosion");
    public static final ParticleType POOF = new ParticleType("poof");
    public static final ParticleType ELECTRIC_SPARK = new ParticleType("electric_spark");
    public static final ParticleType CRIT = new ParticleType("crit");
    public static final ParticleType COMPOSTER = new ParticleType("composter");
    public static final ParticleType WITCH = new ParticleType("witch");
    public static final ParticleType SMOKE = new ParticleType("smoke");
    public static final ParticleType REVERSE_PORTAL = new ParticleType("reverse_portal");
    public static final ParticleType LARGE_SMOKE = new ParticleType("large_smoke");
    public static final ParticleType HAPPY_VILLAGER = new ParticleType("happy_villager");
    /**
     * Sendable as it is here; Minecraft's BLOCK needs a BlockParticleOption carrying a block
     * state.
     */
    public static final ParticleType BLOCK = new ParticleType("block");
    public static final ParticleType TOTEM_OF_UNDYING = new ParticleType("totem_of_undying");
    public static final ParticleType SQUID_INK = new ParticleType("squid_ink");
    public static final ParticleType SPORE_BLOSSOM_AIR = new ParticleType("spore_blossom_air");
    public static final ParticleType SONIC_BOOM = new ParticleType("sonic_boom");
    public static final ParticleType SMALL_GUST = new ParticleType("small_gust");
    public static final ParticleType SMALL_FLAME = new ParticleType("small_flame");
    public static final ParticleType LAVA = new ParticleType("lava");
    public static final ParticleType FLASH = new ParticleType("flash");
    public static final ParticleType DAMAGE_INDICATOR = new ParticleType("damage_indicator");
    public static final ParticleType CRIMSON_SPORE = new ParticleType("crimson_spore");
    public static final ParticleType CLOUD = new ParticleType("cloud");
}
