/*
 * Drives an arena core through a scripted Game: each test places the core at (0, 62, 0), moves the
 * player to x 20.5, ticks the world, and checks the core's state, the Tyrant bound to it and the
 * player's messages and advancement. arena runs any extra commands first, so settings such as
 * difficulty hold before the core exists. core reads the block entity back from the level on each
 * call instead of keeping one.
 */
package com.brariro.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.Game;
import com.brariro.entity.BrariRoEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.Test;

/** Job 21: the arena core starts, leashes, resets and completes the encounter. */
class ArenaEncounterTest {
    private static final BlockPos CORE = new BlockPos(0, 62, 0);

    /**
     * The player ends 20 blocks east of the core, inside the challenge radius that the peaceful
     * test sets at 24.
     */
    private static Game arena(String... first) {
        return new Game().run(first).run("setblock 0 62 0 string_tyrant:arena_core", "tp 20.5 64 0.5");
    }

    private static ArenaCoreBlockEntity core(Game g) {
        return (ArenaCoreBlockEntity) g.level.getBlockEntity(CORE);
    }

    @Test
    void encounterStartsLeashesAndCompletes() {
        // Ten ticks are enough for the core to see the challenger and summon a Tyrant whose arena
        // home is the core position.
        Game g = arena().tick(10);
        BrariRoEntity boss = g.all(BrariRoEntity.class).get(0);
        assertEquals(CORE, boss.getArenaHome());
        assertTrue(boss.isSummoning());
        assertEquals(ArenaCoreBlockEntity.ACTIVE, core(g).state());
        // Moving the boss 40 blocks out shows the leash: after 10 ticks it stands exactly on the
        // core's centre again.
        boss.teleportTo(40.5, 64, 0.5);
        g.tick(10);
        assertEquals(core(g).center(), boss.position(), "leashed back to the floor centre");
        // The player leaves to z 50.5, so completion is checked with nobody standing near.
        g.tick(70).run("tp 0.5 64 50.5");
        // 2000 damage from a player attack is a kill; the core turns COMPLETED, grants the
        // liberated advancement and sends its two messages in this order.
        boss.hurtServer(g.level, g.level.damageSources().playerAttack(g.player), 2000f);
        assertEquals(ArenaCoreBlockEntity.COMPLETED, core(g).state());
        assertTrue(g.player.getAdvancements().isDone(g.server.getAdvancements().get(ModWorld.ADV_LIBERATED)));
        assertEquals(List.of("arena.string_tyrant.liberated", "arena.string_tyrant.liberated.sub"),
                g.player.systemMessages.stream().map(c -> ((MutableComponent) c).key()).toList());
        // After 100 more ticks no Tyrant exists, so the completed core has summoned none.
        g.tick(100);
        assertEquals(0, g.all(BrariRoEntity.class).size(), "a completed arena spawns no new Tyrant");
    }

    @Test
    void peacefulWarnsAtMostEveryHundredTicksAndTheRadiusIs24() {
        // Over 150 ticks on peaceful exactly two warnings reach the overlay, as a 100-tick spacing
        // allows.
        Game g = arena("difficulty peaceful").tick(150);
        assertEquals(List.of("arena.string_tyrant.peaceful", "arena.string_tyrant.peaceful"), g.overlayKeys());
        // At x 25.5 the player is 25 blocks away, just beyond the radius of 24, so nothing spawns
        // on normal.
        g.run("difficulty normal", "tp 25.5 64 0.5").tick(20);
        assertEquals(0, g.all(BrariRoEntity.class).size());
        g.run("gamemode creative", "tp 0.5 64 0.5").tick(20);
        assertEquals(0, g.all(BrariRoEntity.class).size(), "creative players are no challengers");
    }

    @Test
    void aVanishedTyrantResetsTheArenaOnlyWithAChallengerNear() {
        Game g = arena().tick(10);
        // Removing the Tyrant without a kill leaves the core ACTIVE with no boss.
        g.all(BrariRoEntity.class).get(0).discard();
        g.run("tp 0.5 64 60.5").tick(300);
        assertEquals(ArenaCoreBlockEntity.ACTIVE, core(g).state(), "nobody near: no reset");
        // Back within range, 190 ticks are not yet enough for a reset; 20 more are, and the reset
        // core summons a new Tyrant within them.
        g.run("tp 20.5 64 0.5").tick(190);
        assertEquals(ArenaCoreBlockEntity.ACTIVE, core(g).state());
        g.tick(20);
        assertEquals(1, g.all(BrariRoEntity.class).size(), "reset, then a new Tyrant for the challenger");
    }

    @Test
    void onlyTheBoundTyrantCompletesAndTheStateSurvivesASave() {
        // In creative mode the player no longer counts as a challenger, and the summoned Tyrant
        // has no arena home, unlike the bound one.
        Game g = arena().tick(10).run("gamemode creative", "summon string_tyrant:string_tyrant 5 64 5").tick(70);
        BrariRoEntity stranger = g.all(BrariRoEntity.class).stream().filter(b -> b.getArenaHome() == null).findFirst().get();
        // The unbound Tyrant's death leaves the core ACTIVE: only the bound Tyrant completes it.
        stranger.hurtServer(g.level, g.level.damageSources().magic(), 2000f);
        assertEquals(ArenaCoreBlockEntity.ACTIVE, core(g).state());
        // Round-trips the core through a tag into a fresh block entity at the same position.
        CompoundTag tag = new CompoundTag();
        core(g).save(new ValueOutput(tag));
        ArenaCoreBlockEntity loaded = new ArenaCoreBlockEntity(CORE, ModWorld.ARENA_CORE.defaultBlockState());
        loaded.load(new ValueInput(tag));
        assertEquals(ArenaCoreBlockEntity.ACTIVE, loaded.state());
        BrariRoEntity bound = g.all(BrariRoEntity.class).stream().filter(b -> b.getArenaHome() != null).findFirst().get();
        // complete returns true for the bound Tyrant's UUID, so the bound identity survives the
        // save.
        assertTrue(loaded.complete(bound.getUUID()), "the loaded core still knows its Tyrant");
    }
}
