/*
 * The boss is spawned in a fresh creative game, and its GeckoLib controller named main is taken
 * from the animation manager. The server is advanced between checks to read which animation that
 * controller plays. The second test damages the boss through both phases to death, then renders it
 * once to inspect the shadow radius, the texture nodes it submits and their poses.
 */
package com.brariro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.brariro.BrariRo;
import com.brariro.Game;
import com.brariro.entity.BrariRoEntity;
import com.geckolib.animation.AnimationController;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.GameType;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 29: the boss's GeckoLib renderer and the animations its controller plays frame by frame. */
class BossRendererTest {
    private Game game;
    private MinecraftServer server;
    private BrariRoEntity boss;
    private AnimationController<?> controller;

    @BeforeEach
    void start() {
        game = new Game();
        server = game.server;
        server.player().setGameMode(GameType.CREATIVE);
        boss = BrariRo.STRING_TYRANT.create(server.overworld(), EntitySpawnReason.COMMAND);
        boss.snapTo(6.5, 64, 0.5, 0f, 0f);
        server.overworld().addFreshEntity(boss);
        // The controller is fetched once per test; playing() reads its current animation after
        // each batch of ticks.
        controller = boss.getAnimatableInstanceCache().getManager().getAnimationControllers().get("main");
    }

    private String playing(int ticks) {
        game.tick(ticks);
        // Only the first stage is read, and the shared prefix is stripped, so
        // animation.string_tyrant.idle reads as idle.
        return controller.getCurrentAnimation().getStages().get(0).animationName().replace("animation.string_tyrant.", "");
    }

    @Test
    void controllerPlaysRiseThenIdleOrWalkAndTriggeredAttacks() {
        boss.startSummoning();
        // One tick after summoning starts, phase_change plays; 70 ticks later the boss idles.
        assertEquals("phase_change", playing(1));
        assertEquals("idle", playing(70));
        // Moving the boss by one block makes the next tick play walk.
        boss.teleportTo(7.5, 64, 0.5);
        assertEquals("walk", playing(1));
        boss.triggerAnim("main", "slash");
        assertEquals("slash", playing(1));
        // Slash still plays 35 ticks after the trigger and is gone 2 ticks later. That is 37
        // ticks, just past the 36 that 1.8 s makes at 20 ticks a second.
        assertEquals("slash", playing(34));
        assertEquals("idle", playing(2), "the 1.8 s slash is over");
    }

    @Test
    void rendererGlowsCastsItsShadowAndKeepsTheDyingBossUpright() {
        // Below half health: the phase change, then phase two hovers.
        boss.hurtServer(server.overworld(), server.overworld().damageSources().magic(), 400f);
        // 400 damage out of the 650 max health leaves 250, below the half mark of 325, so
        // phase_change plays and 100 ticks later the boss hovers.
        assertEquals("phase_change", playing(2));
        assertEquals("hover", playing(100));

        // Another 1000 is far more than the 250 left, so the boss dies, and 40 ticks later death
        // is playing.
        boss.hurtServer(server.overworld(), server.overworld().damageSources().magic(), 1000f);
        assertEquals("death", playing(40));
        @SuppressWarnings({"unchecked", "rawtypes"})
        EntityRenderer<BrariRoEntity, EntityRenderState> renderer =
                (EntityRenderer) EntityRendererRegistry.get(BrariRo.STRING_TYRANT).create(new EntityRendererProvider.Context());
        SubmitNodeCollector drawn = new SubmitNodeCollector();
        assertEquals(1.1f, renderer.render(boss, 0f, new PoseStack(), drawn).shadowRadius);
        List<Object> what = drawn.nodes.stream().map(SubmitNodeCollector.Node::what).toList();
        // Exactly two nodes are expected, the base texture and then the glow mask, in that order.
        assertEquals(List.of(BrariRo.id("textures/entity/string_tyrant.png"), BrariRo.id("textures/entity/string_tyrant_glowmask.png")), what);
        for (Object texture : what)
            assertNotNull(getClass().getClassLoader().getResource("assets/string_tyrant/" + ((Identifier) texture).getPath()));
        // Every node keeps the identity matrix, so the dying boss is drawn with no rotation or
        // tilt.
        drawn.nodes.forEach(n -> assertEquals(new Matrix4f(), n.pose()));
    }
}
