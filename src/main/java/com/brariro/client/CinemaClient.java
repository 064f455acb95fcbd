package com.brariro.client;

import com.brariro.BrariRo;
import com.brariro.network.CinemaPayload;
import com.brariro.network.ShakePayload;

import java.util.Random;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side cinemas: letterbox bars with an eased camera lock toward the boss,
 * grow-and-fade titles, screen shake and the haki flash, all drawn in one HUD layer
 * that renders nothing while idle.
 */
public final class CinemaClient {
    /**
     * Ticks of fade-in at the start and fade-out at the end of a cinema.
     */
    private static final int FADE = 8;
    private static final Random RANDOM = new Random();

    /** Screen shake from ShakePayload (intensity = peak offset in degrees). */
    private static int shakeTotal, shakeLeft;
    private static float shakeIntensity;
    /** Offsets applied to the player's look direction last frame (removed before the
     *  next frame's). */
    private static float appliedYaw, appliedPitch;

    /** Haki flash: total/remaining ticks and a per-burst crack seed. */
    private static int hakiTotal, hakiLeft;
    private static long hakiSeed;

    /** Tint of the haki flash (CinemaPayload style 1-3). */
    private static int flashStyle = CinemaPayload.HAKI;

    private static int entityId = -1;
    private static int total, left;
    private static Component title = Component.empty();
    private static Component subtitle = Component.empty();
    private static boolean cinematic;
    /** Title colour (CinemaPayload style). */
    private static int style;

    private CinemaClient() {
    }

    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(CinemaPayload.TYPE, (p, ctx) -> {
            if (FabricLoader.getInstance().isDevelopmentEnvironment()) {
                BrariRo.LOGGER.info(
                        "[dev] client got cinema {} cinematic={}", p.title(), p.cinematic());
            }
            // Empty-title frames with style 1-3 are the haki flash (ticks = its duration,
            // style = its tint).
            if (p.title().isEmpty() && p.style() >= CinemaPayload.HAKI && p.style() <= CinemaPayload.ENMA) {
                // The minimum of 1 keeps hakiTotal non-zero, because render divides by it.
                hakiTotal = hakiLeft = Math.max(1, p.ticks());
                // A new seed per burst gives each burst a different crack pattern, while the
                // pattern stays fixed for the whole burst.
                hakiSeed = RANDOM.nextLong();
                flashStyle = p.style();
                return;
            }
            // A non-cinematic frame never interrupts a running cinematic one.
            if (!p.cinematic() && cinematic && left > 0) return;
            entityId = p.entityId();
            total = left = Math.max(1, p.ticks());
            title = p.title().isEmpty() ? Component.empty() : Component.translatable(p.title());
            subtitle = p.subtitle().isEmpty() ? Component.empty() : Component.translatable(p.subtitle());
            cinematic = p.cinematic();
            style = p.style();
        });
        ClientPlayNetworking.registerGlobalReceiver(ShakePayload.TYPE, (p, ctx) -> {
            // Apply only if at least as strong as what is left of the current shake.
            if (p.intensity() >= shakeIntensity * shakeLeft / Math.max(1f, shakeTotal)) {
                shakeIntensity = p.intensity();
                shakeTotal = shakeLeft = Math.max(1, p.ticks());
            }
        });
        // Counters fall once per client tick. render smooths between ticks with the partial tick.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            if (left > 0) left--;
            if (shakeLeft > 0) shakeLeft--;
            if (hakiLeft > 0) hakiLeft--;
            // Clear every effect when the player leaves the world.
            if (mc.player == null) {
                hakiLeft = shakeLeft = left = 0;
                appliedYaw = appliedPitch = 0f;
            }
        });
        HudElementRegistry.addLast(
                BrariRo.id("cinema"), CinemaClient::render);
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;
        float partial = delta.getGameTimeDeltaPartialTick(true);
        // Frame time in ticks, for frame-rate independent easing.
        float frameTicks = Math.max(0f, delta.getGameTimeDeltaTicks());
        int w = g.guiWidth();
        int h = g.guiHeight();

        // Shake: undo last frame's offsets, then roll new ones (peak offset =
        // intensity, decaying over the timed window).
        player.setYRot(player.getYRot() - appliedYaw);
        player.setXRot(player.getXRot() - appliedPitch);
        appliedYaw = appliedPitch = 0f;
        if (shakeLeft > 0) {
            // Linear decay. With intensity 3, a total of 10, 5 ticks left and a partial of 0.5,
            // the peak offset is 1.35 degrees.
            float s = shakeIntensity * (shakeLeft - partial) / shakeTotal;
            appliedYaw = (RANDOM.nextFloat() - 0.5f) * 2f * s;
            appliedPitch = (RANDOM.nextFloat() - 0.5f) * 2f * s;
            player.setYRot(player.getYRot() + appliedYaw);
            player.setXRot(Mth.clamp(player.getXRot() + appliedPitch, -90f, 90f));
        }
        // Haki flash, drawn before the letterbox and titles so those stay on top.
        if (hakiLeft > 0) {
            drawHaki(g, w, h, (hakiLeft - partial) / hakiTotal);
        }

        if (left <= 0) {
            return;
        }
        float t = left - partial;
        // With a total of 60: at t=58, in is 0.25. out stays at 1 until the last 8 ticks.
        float in = Mth.clamp((total - t) / FADE, 0f, 1f);
        float out = Mth.clamp(t / FADE, 0f, 1f);
        float fade = Math.min(in, out);

        if (cinematic) {
            Entity boss = mc.level != null ? mc.level.getEntity(entityId) : null;
            if (boss != null) {
                Vec3 eye = player.getEyePosition(partial);
                // Aims at 62% of the boss height, about 2.17 blocks above its feet on the
                // 3.5-block boss.
                Vec3 at = boss.getPosition(partial).add(0, boss.getBbHeight() * 0.62, 0);
                Vec3 d = at.subtract(eye);
                // Converts radians to degrees. The -90 turns atan2's angle from the +x axis into
                // Minecraft yaw, where 0 faces +z.
                float yaw = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90f;
                // The result is negated because looking up is negative pitch in Minecraft.
                float pitch = (float) -(Mth.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * Mth.RAD_TO_DEG);
                // Exponential easing toward the boss, independent of frame rate.
                float k = 1f - (float) Math.pow(0.82, frameTicks * 3.0); // blend factor
                // Ease the look direction without the shake offsets, then re-add them.
                float curYaw = player.getYRot() - appliedYaw;
                float curPitch = player.getXRot() - appliedPitch;
                // wrapDegrees makes the easing take the shorter way around across ±180.
                float newYaw = curYaw + Mth.wrapDegrees(yaw - curYaw) * k;
                float newPitch = curPitch + (pitch - curPitch) * k;
                player.setYRot(newYaw + appliedYaw);
                player.setXRot(Mth.clamp(newPitch + appliedPitch, -90f, 90f));
                // No interpolation from the previous rotation.
                player.yRotO = player.getYRot();
                player.xRotO = player.getXRot();
            }
            // Letterbox bars.
            int bar = (int) (h * 0.13f * fade);
            g.fill(0, 0, w, bar, 0xFF000000);
            g.fill(0, h - bar, w, h, 0xFF000000);
        }

        // Title and subtitle, popping in larger and fading with the cinema.
        int alpha = (int) (255f * fade);
        // Nearly invisible text is skipped.
        if (alpha < 8) return;
        float titleScale = cinematic ? 3.2f : 2.2f;
        // Shrink long titles to fit within 90% of the screen width.
        int textWidth = Math.max(1, mc.font.width(title));
        // The extra 1.25 allows for the largest pop. With w=400 and a text width of 200, the scale
        // is capped at 1.44.
        titleScale = Math.min(titleScale, w * 0.9f / (textWidth * 1.25f));
        // The title shrinks from 1.25x to 1x over the fade-in.
        float pop = 1f + 0.25f * (1f - in);
        drawCentered(g, mc, title, w / 2f, h * (cinematic ? 0.30f : 0.22f), titleScale * pop,
                (alpha << 24) | titleColor(style));
        if (!subtitle.getString().isEmpty()) {
            // The subtitle sits below the title, offset in proportion to the title scale.
            drawCentered(g, mc, subtitle, w / 2f, h * (cinematic ? 0.30f : 0.22f) + 12f * titleScale, 1.4f,
                    (alpha << 24) | 0xFFFFFF);
        }
    }

    /**
     * Style 4 exists only for titles. 0, 1 and any unknown style use the default pink.
     */
    private static int titleColor(int s) {
        return switch (s) {
            case CinemaPayload.QUAKE -> 0xEAF3FF;
            case CinemaPayload.ENMA -> 0xC77DFF;
            case CinemaPayload.KABUTO -> 0x9BFF3C;
            default -> 0xF7A8C8;
        };
    }

    /**
     * Draw one haki flash: a full-screen tint decaying as k^1.6, a darkened frame
     * around the edges, and jagged cracks radiating from the centre.
     */
    private static void drawHaki(GuiGraphicsExtractor g, int w, int h, float k) {
        k = Mth.clamp(k, 0f, 1f);
        // Peak alpha is 150 for style 1 and 110 otherwise. At k=0.5, style 1 gives about 49.
        int flash = (int) ((flashStyle == CinemaPayload.HAKI ? 150 : 110) * Math.pow(k, 1.6));
        int flashColor = flashStyle == CinemaPayload.QUAKE ? 0xE8F2FF : flashStyle == CinemaPayload.ENMA ? 0x4A0F7A : 0xB0001A;
        int crackColor = flashStyle == CinemaPayload.QUAKE ? 0xFFFFFF : 0x050505;
        int sparkColor = flashStyle == CinemaPayload.QUAKE ? 0x9CC8FF : flashStyle == CinemaPayload.ENMA ? 0xB450FF : 0xE0102E;
        g.fill(0, 0, w, h, (flash << 24) | flashColor);
        // Dark frame, strongest at the outer edge.
        for (int i = 0; i < 12; i++) {
            // 12 bands, darkest at the edge. Each steps in by max(w,h)/48, so the frame covers
            // about the outer quarter.
            int a = (int) (22f * k * (12 - i) / 12f);
            int m = i * Math.max(w, h) / 48;
            g.fill(m, m, w - m, m + Math.max(1, h / 48), a << 24);
            g.fill(m, h - m - Math.max(1, h / 48), w - m, h - m, a << 24);
            g.fill(m, m, m + Math.max(1, w / 48), h - m, a << 24);
            g.fill(w - m - Math.max(1, w / 48), m, w - m, h - m, a << 24);
        }
        // Cracks: jagged lines from the centre, the same shape for the whole burst.
        Random r = new Random(hakiSeed);
        // Crack alpha stays at full until k drops below 2/3.
        int alpha = (int) (230f * Math.min(1f, k * 1.5f));
        for (int c = 0; c < 9; c++) {
            double ang = r.nextDouble() * Math.PI * 2;
            float x = w / 2f, y = h / 2f;
            // Each crack has 18 to 33 segments of 7 px.
            int len = 18 + r.nextInt(16);
            for (int i = 0; i < len; i++) {
                ang += (r.nextDouble() - 0.5) * 0.9; // jitter => jagged crack
                x += (float) Math.cos(ang) * 7;
                y += (float) Math.sin(ang) * 7;
                if (i < 5) continue; // keep the centre clear
                int t = i < len / 2 ? 2 : 1; // thicker near the origin
                g.fill((int) x - t, (int) y - t, (int) x + t, (int) y + t, (alpha << 24) | crackColor);
                if (r.nextInt(5) == 0) { // sparks
                    g.fill((int) x - 1, (int) y - 1, (int) x + 1, (int) y + 1, (alpha << 24) | sparkColor);
                }
            }
        }
    }

    /** Draw text centered at (x,y), scaled. */
    private static void drawCentered(GuiGraphicsExtractor g, Minecraft mc, Component text,
                                     float x, float y, float scale, int argb) {
        // Push and pop keep the translate and scale local to this text.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(scale, scale);
        g.centeredText(mc.font, text, 0, 0, argb);
        g.pose().popMatrix();
    }
}
