package com.brariro.client;

import com.brariro.ModSounds;
import com.brariro.BrariRo;
import com.brariro.entity.BrariRoEntity;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundSource;

/**
 * Runs the boss theme while a living boss is within {@link #RANGE}, fading it in and
 * fading it out once the area is clear. Vanilla music is stopped during the fight.
 */
public final class BossMusic {
    /**
     * inflate grows the box by 80 blocks on every side, so the search area is a cuboid, not a
     * sphere.
     */
    private static final double RANGE = 80.0;

    private static Track current;
    private static int retryCooldown;

    private BossMusic() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(BossMusic::tick);
    }

    private static void tick(Minecraft mc) {
        // The cooldown counts down every tick, even when there is no world.
        if (retryCooldown > 0) retryCooldown--;
        // With no world or player, the track stops at once instead of fading.
        if (mc.level == null || mc.player == null) {
            if (current != null) {
                mc.getSoundManager().stop(current);
                current = null;
            }
            return;
        }

        // Dying and removed bosses are excluded, so the fade-out starts as soon as the boss dies.
        List<BrariRoEntity> bosses = mc.level.getEntitiesOfClass(
                BrariRoEntity.class,
                mc.player.getBoundingBox().inflate(RANGE),
                e -> !e.isDeadOrDying() && !e.isRemoved());
        boolean fight = !bosses.isEmpty();

        if (fight) {
            // Silence vanilla music, and restart the theme if it is no longer playing,
            // at most once every 40 ticks.
            mc.getMusicManager().stopPlaying();
            // The theme restarts if it is missing, stopped, or no longer active in the sound
            // engine. The 40-tick cooldown keeps a failing play from being retried every tick.
            if ((current == null || current.isStopped() || !mc.getSoundManager().isActive(current))
                    && retryCooldown == 0) {
                current = new Track();
                SoundEngine.PlayResult result = mc.getSoundManager().play(current);
                retryCooldown = 40;
                if (FabricLoader.getInstance().isDevelopmentEnvironment()) {
                    BrariRo.LOGGER.info("[dev] boss theme started: {}", result);
                }
            }
        }
        // This also runs after the fight, so a track that is still playing gets a target of 0 and
        // fades out.
        if (current != null) {
            // Full volume during a fight, fade out otherwise.
            current.target = fight ? 1.0f : 0.0f;
        }
    }

    private static final class Track extends AbstractTickableSoundInstance {
        float target = 1.0f;

        Track() {
            super(ModSounds.BOSS_THEME, SoundSource.MUSIC, SoundInstance.createUnseededRandom());
            this.looping = true;
            this.delay = 0;
            this.relative = true;
            this.attenuation = SoundInstance.Attenuation.NONE;
            // The track starts quiet and eases up toward target.
            this.volume = 0.05f;
        }

        @Override
        public void tick() {
            // Ease toward the target: faster in, slower out; stop once faded out.
            this.volume += (target - this.volume) * (target > this.volume ? 0.08f : 0.04f);
            if (target == 0.0f && this.volume < 0.02f) {
                this.stop();
                if (FabricLoader.getInstance().isDevelopmentEnvironment()) {
                    BrariRo.LOGGER.info("[dev] boss theme faded out");
                }
            }
        }

        @Override
        public boolean canStartSilent() {
            // Lets the engine start this instance even if it would be silent at start.
            return true;
        }
    }
}
