/*
 * Runs the String Tyrant through its whole fight in a Game: damage immunity while it rises and
 * during phase changes, phase one's approach and grab, phase two's cage, the awakening, the death
 * payout, boss bar state and save and load. The helpers summon with a command and take the first
 * BrariRoEntity, and deal player-attack damage through hurtServer, whose boolean tells a landed
 * hit from a refused one. They also list the titles of received CinemaPayloads in arrival order
 * and read the first boss bar the player sees. inPhaseTwo is shared by two tests and reaches phase
 * two with one hit followed by the 60-tick change.
 */
package com.brariro.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.BrariRo;
import com.brariro.Game;
import com.brariro.network.CinemaPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 6 to 11: the String Tyrant's rise, both phases, the awakening, its death, its bar and its save. */
class BossFightTest {
    private static BrariRoEntity summon(Game g, double x, double z) {
        g.run("summon string_tyrant:string_tyrant " + x + " 64 " + z);
        // get(0) relies on this being the only boss in the level; each test builds a new Game.
        return g.all(BrariRoEntity.class).get(0);
    }

    private static boolean hit(Game g, BrariRoEntity boss, float amount) {
        // Tests use the returned boolean to tell a hit the boss absorbed from one that landed.
        return boss.hurtServer(g.level, g.level.damageSources().playerAttack(g.player), amount);
    }

    private static List<String> titles(Game g) {
        // Kept in arrival order, so titles(g).get(1) is the second cinema the player was sent.
        return g.player.payloadsReceived.stream().filter(p -> p instanceof CinemaPayload)
                .map(p -> ((CinemaPayload) p).title()).toList();
    }

    private static ServerBossEvent bar(Game g) {
        // Takes the first bar the iterator gives; these tests only ever have one boss.
        return g.player.bossBars.iterator().next();
    }

    /** Hits the boss below half health and runs the 60-tick phase change. */
    private static BrariRoEntity inPhaseTwo(Game g) {
        BrariRoEntity boss = summon(g, 0.5, 3.5);
        g.tick(1);
        // 400 of the 650 health leaves 250, which is below half (325) and starts the phase change.
        assertTrue(hit(g, boss, 400f));
        g.tick(2);
        // Two ticks in, the change is running, so even a 50-point hit must be refused.
        assertFalse(hit(g, boss, 50f), "the phase change takes no damage");
        g.tick(60);
        assertTrue(boss.isPhaseTwo());
        return boss;
    }

    @Test
    void theRiseTakesNoDamageThenTheFightStarts() {
        Game g = new Game().run("setblock 0 64 2 minecraft:loom", "give string_tyrant:cursed_spindle", "tp 0.5 64 0.5 0 35", "use");
        BrariRoEntity boss = g.all(BrariRoEntity.class).get(0);
        // Ten ticks into the rise, a 20-point hit is refused, health stays at 650 and the bar
        // stays hidden.
        g.tick(10);
        assertFalse(hit(g, boss, 20f));
        assertEquals(650f, boss.getHealth());
        assertEquals(List.of("cinema.string_tyrant.intro"), titles(g));
        assertFalse(bar(g).isVisible());
        // 10 + 54 = 64 ticks after the use, the rise is over and the bar shows.
        g.tick(54);
        assertFalse(boss.isSummoning());
        assertTrue(bar(g).isVisible());
        assertTrue(hit(g, boss, 20f));
        g.tick(1);
        // Bar progress is health as a fraction of 650, read one tick after the hit.
        assertEquals(boss.getHealth() / 650f, bar(g).getProgress(), 1e-6);
    }

    @Test
    void phaseOneClosesInAndHooksAFarTarget() {
        Game g = new Game();
        // Summoned 25 blocks south of the player, so the boss starts far away.
        BrariRoEntity boss = summon(g, 0.5, 25.5);
        g.tick(40);
        assertSame(g.player, boss.getTarget());
        assertTrue(boss.distanceTo(g.player) < 20, "closes in");
        assertEquals(List.of("cinema.string_tyrant.parasite"), titles(g));
        g.tick(23);
        // From the player's 20 health, the snare's 6 leaves 14, and the yank's 8 later leaves 6.
        assertEquals(14f, g.player.getHealth(), 1e-4, "the snare hits for 6");
        assertTrue(g.player.hasEffect(MobEffects.SLOWNESS));
        assertEquals("cinema.string_tyrant.puppeted", titles(g).get(1));
        Vec3 before = g.player.position();
        g.tick(35);
        assertEquals(6f, g.player.getHealth(), 1e-4, "the yank hits for 8");
        assertTrue(g.player.distanceTo(boss) < before.distanceTo(boss.position()), "yanked toward the Tyrant");
    }

    @Test
    void halfHealthBringsPhaseTwoAndTheBirdcage() {
        Game g = new Game();
        BrariRoEntity boss = inPhaseTwo(g);
        assertEquals(BossEvent.BossBarColor.RED, bar(g).getColor());
        assertTrue(bar(g).shouldCreateWorldFog());
        assertEquals(0.34, boss.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        assertTrue(titles(g).contains("cinema.string_tyrant.birdcage"));
        // A player at the wall is thrown back inside, and zapped once every 10 ticks.
        Vec3 center = boss.position();
        // Teleporting 25 blocks east of the boss every tick keeps the player at the wall, so each
        // tick must push x back by more than 0.5.
        for (int t = 0; t < 10; t++) {
            g.player.teleportTo(center.x + 25, 64, center.z);
            g.tick(1);
            assertTrue(g.player.getDeltaMovement().x < -0.5, "thrown back");
        }
        // After ten ticks at the wall, 16 of the player's 20 health remains.
        assertEquals(16f, g.player.getHealth(), 1e-4);
    }

    @Test
    void aQuarterHealthInPhaseTwoAwakensTheTyrant() {
        Game g = new Game();
        BrariRoEntity boss = summon(g, 0.5, 3.5);
        g.tick(1);
        // A single large hit in phase one; the checks after 70 ticks show it only moved the boss
        // into phase two and left attack damage at 18.
        hit(g, boss, 600f);
        g.tick(70);
        assertTrue(boss.isPhaseTwo());
        assertEquals(18.0, boss.getAttributeValue(Attributes.ATTACK_DAMAGE), "one hit in phase one only changes phase");
        g.tick(20);
        // This hit, 20 ticks into phase two, starts the awakening; two ticks later the charge
        // refuses damage.
        assertTrue(hit(g, boss, 60f));
        g.tick(2);
        assertFalse(hit(g, boss, 20f), "the Haki charge takes no damage");
        assertTrue(titles(g).contains("cinema.string_tyrant.awakening"));
        g.tick(25);
        // 25 ticks later attack damage is 22.5, which is 18 raised by a quarter, and the bar has
        // turned purple.
        assertEquals(22.5, boss.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(BossEvent.BossBarColor.PURPLE, bar(g).getColor());
    }

    @Test
    void deathPaysTwelveThousandExperienceOverSeventyTicks() {
        Game g = new Game().run("gamemode creative");
        BrariRoEntity boss = summon(g, 0.5, 3.5);
        g.tick(1);
        // 1000 magic damage is more than the 650 health and starts the death sequence at once.
        boss.hurtServer(g.level, g.level.damageSources().magic(), 1000f);
        assertTrue(titles(g).contains("cinema.string_tyrant.defeated"));
        // The body is still there 69 ticks after the killing hit and is removed on the 70th, when
        // the orbs are found.
        g.tick(69);
        assertFalse(boss.isRemoved());
        g.tick(1);
        assertTrue(boss.isRemoved());
        List<ExperienceOrb> orbs = g.all(ExperienceOrb.class);
        assertEquals(14, orbs.size());
        // The 14 orbs together carry exactly TOTAL_XP.
        assertEquals(BrariRoEntity.TOTAL_XP, orbs.stream().mapToInt(ExperienceOrb::getValue).sum());
    }

    @Test
    void phaseTwoAwakeningArenaHomeAndCageSurviveASave() {
        Game g = new Game();
        BrariRoEntity boss = inPhaseTwo(g);
        boss.setArenaHome(new BlockPos(3, 62, 4));
        // Set by hand to the awakened value so the save carries it.
        boss.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(22.5);
        CompoundTag tag = new CompoundTag();
        boss.saveWithoutId(new ValueOutput(tag));
        assertNotNull(tag.getIntArray("Birdcage").orElse(null));
        // The awakening flag is written into the tag directly rather than reached through play.
        tag.putBoolean("HakiAwakened", true);
        BrariRoEntity loaded = BrariRo.STRING_TYRANT.create(g.level, EntitySpawnReason.COMMAND);
        loaded.load(new ValueInput(tag));
        assertTrue(loaded.isPhaseTwo());
        assertEquals(new BlockPos(3, 62, 4), loaded.getArenaHome());
        assertEquals(22.5, loaded.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(0.34, loaded.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        // The original is discarded and ticked away before the loaded copy joins the level, so the
        // bar checked next belongs to the loaded boss.
        boss.discard();
        g.tick(1);
        g.level.addFreshEntity(loaded);
        assertEquals(BossEvent.BossBarColor.PURPLE, bar(g).getColor(), "an awakened Tyrant's bar stays purple");
        CompoundTag again = new CompoundTag();
        loaded.saveWithoutId(new ValueOutput(again));
        // Saving the loaded boss again must write the same Birdcage int array, so the cage
        // round-trips unchanged.
        assertArrayEquals(tag.getIntArray("Birdcage").get(), again.getIntArray("Birdcage").get());
    }
}
