/*
 * Exercises the three weapons' charged uses, sneak uses and melee, Kabuto's ammo cycle and
 * enchantments, cooldown rules and item despawn, through Game commands such as "use N", whose
 * number the messages treat as ticks of charge. holding places a player at the origin facing
 * south, with the weapon and a villager z blocks ahead, and target raises that villager to 200
 * health. got reports whether any payload of a class arrived, and anim returns the id of the last
 * AnimPayload, or 0. Damage checks subtract from 200 and chain from one result to the next.
 */
package com.brariro.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.Game;
import com.brariro.network.AnimPayload;
import com.brariro.network.CinemaPayload;
import com.brariro.network.ShakePayload;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.storage.ValueInput;

import org.junit.jupiter.api.Test;

/** Jobs 12 to 14 and 16: the three weapons' skills and the legendary drops. */
class WeaponsTest {
    /** A player at the origin looking south at a target z blocks ahead, holding the weapon. */
    private static Game holding(String weapon, double z) {
        // Yaw 0 faces south, toward the villager placed at a positive z.
        return new Game().run("give string_tyrant:" + weapon, "tp 0.5 64 0.5 0 0", "summon minecraft:villager 0.5 64 " + z);
    }

    private static Villager target(Game g) {
        // get(0) works because each Game from holding has exactly one villager.
        Villager v = g.all(Villager.class).get(0);
        v.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200);
        v.setHealth(200);
        return v;
    }

    private static boolean got(ServerPlayer p, Class<?> payload) {
        return p.payloadsReceived.stream().anyMatch(payload::isInstance);
    }

    private static int anim(ServerPlayer p) {
        // reduce keeps the latest AnimPayload, so anim reports the most recent animation, or 0 if
        // none arrived.
        return p.payloadsReceived.stream().filter(x -> x instanceof AnimPayload).map(x -> ((AnimPayload) x).anim())
                .reduce((a, b) -> b).orElse(0);
    }

    @Test
    void bisentoQuakeKabutowariShimaAndMaceMelee() {
        Game g = holding("bisento", 4.5);
        LivingEntity v = target(g);
        // 7 ticks is under the 8 a Quake needs, so the villager stays at 200.
        g.run("use 7").tick(10);
        assertEquals(200f, v.getHealth(), "no Quake under 8 ticks");
        g.run("use 35").tick(10);
        // 200 - 18 = 182.
        assertEquals(182f, v.getHealth(), 1e-4, "a full Quake deals 18");
        assertTrue(got(g.player, ShakePayload.class));
        assertEquals(AnimPayload.BISENTO_QUAKE, anim(g.player));
        // An immediate second Quake is refused by the cooldown, shown by the short overlay key.
        g.run("use 35");
        assertEquals("weapon.string_tyrant.bisento.quake.short", g.overlayKeys().get(g.overlayKeys().size() - 1));

        v.teleportTo(0.5, 64, 6.5);
        // With the target moved to z 6.5, a sneak use after six ticks starts Kabutowari; sneaking
        // is turned off right after the use.
        g.tick(6).run("sneak", "use", "sneak off").tick(1);
        assertTrue(g.player.getDeltaMovement().y > 0.5, "Kabutowari leaps");
        g.tick(40);
        assertTrue(g.player.onGround());
        assertTrue(v.getHealth() < 182f, "the slam on landing hits");

        // After 200 ticks back at the origin, a 62-tick use brings Shima Yurashi: a cinematic
        // CinemaPayload with style 2, slowness on the target and the BISENTO_SHIMA animation.
        g.run("tp 0.5 64 0.5 0 0").tick(200).run("use 62").tick(45);
        assertTrue(g.player.payloadsReceived.stream().anyMatch(p -> p instanceof CinemaPayload c && c.style() == 2 && c.cinematic()));
        assertTrue(v.hasEffect(MobEffects.SLOWNESS), "Shima Yurashi's waves slow");
        assertEquals(AnimPayload.BISENTO_SHIMA, anim(g.player));

        float before = v.getHealth();
        // The target is moved two blocks ahead, within melee reach.
        v.teleportTo(0.5, 64, 2.5);
        g.tick(25).run("attack");
        assertEquals(16f, before - v.getHealth(), 1e-4, "melee: 1 + 15 from the modifiers, no fall bonus");
        assertTrue(g.player.particlesSeen.getOrDefault("crit", 0) > 0);
    }

    @Test
    void enmaPoundTatsumakiSonsonAndHeldParticles() {
        Game g = holding("enma", 3.5);
        LivingEntity v = target(g);
        // 5 ticks gives a small Pound of 12 (200 - 12 = 188); after 40 ticks, 12 ticks gives a big
        // one of 14 (188 - 14 = 174).
        g.run("use 5").tick(15);
        assertEquals(188f, v.getHealth(), 1e-4, "a small Pound deals 12");
        g.tick(40).run("use 12").tick(15);
        assertEquals(174f, v.getHealth(), 1e-4, "from 12 ticks the Pound is big: 14");
        v.teleportTo(0.5, 64, 3.5);
        // A 45-tick use charges Tatsumaki, marked by the charged key and the ENMA_TATSUMAKI
        // animation; 60 more ticks bring its damage.
        g.tick(40).run("use 45");
        assertTrue(g.overlayKeys().contains("weapon.string_tyrant.enma.tatsumaki.charged"));
        assertEquals(AnimPayload.ENMA_TATSUMAKI, anim(g.player));
        g.tick(60);
        assertTrue(v.getHealth() < 174f, "Tatsumaki pulls and slashes");

        v.teleportTo(0.5, 64, 4.5);
        // From z 0.5 the dash ends at 9.5, past the target at 4.5, which loses 16 within 13 ticks.
        g.run("tp 0.5 64 0.5 0 0", "sneak", "use", "sneak off");
        assertEquals(9.5, g.player.getZ(), 1e-6, "Shishi Sonson dashes 9 blocks");
        float before = v.getHealth();
        g.tick(13);
        assertEquals(16f, before - v.getHealth(), 1e-4, "and cuts what it passed");

        // A second player near the dash's end, 3 blocks east, must see the held weapon's
        // particles, and so must the holder.
        ServerPlayer other = new ServerPlayer(g.level);
        other.teleportTo(3, 64, 9);
        g.level.addFreshEntity(other);
        g.tick(10);
        assertTrue(other.particlesSeen.getOrDefault("witch", 0) + other.particlesSeen.getOrDefault("squid_ink", 0) > 0);
        assertTrue(g.player.particlesSeen.getOrDefault("squid_ink", 0) + g.player.particlesSeen.getOrDefault("witch", 0) > 0);
    }

    @Test
    void kabutoCyclesAmmoAndFiresShotsThatBurst() {
        Game g = holding("kabuto", 8.5);
        LivingEntity v = target(g);
        // Kabuto needs 4 ticks of draw: 3 fires nothing, while 16 is a full draw that hits for 14
        // (200 - 14 = 186) and burns afterward.
        g.run("use 3").tick(6);
        assertEquals(200f, v.getHealth(), "under 4 ticks nothing fires");
        g.run("use 16").tick(5);
        assertEquals(186f, v.getHealth(), 1e-4, "a full-draw Kaen shot hits for 14");
        g.tick(80);
        assertTrue(v.getHealth() < 186f, "and burns");

        // Four sneak uses step the ammo through kayaku, devil, wolf and back to kaen; overlay
        // texts starting with the ammo label's translation are mapped to short names by the ammo
        // name they contain.
        for (int i = 0; i < 4; i++) g.run("sneak", "use", "sneak off").tick(8);
        assertEquals(List.of("kayaku", "devil", "wolf", "kaen"), g.player.overlayMessages.stream()
                .map(c -> c.getString()).filter(s -> s.startsWith(net.minecraft.locale.Language.getInstance()
                        .getOrDefault("weapon.string_tyrant.kabuto.ammo"))).map(s -> s.contains("Gunpowder") ? "kayaku"
                        : s.contains("Devil") ? "devil" : s.contains("Wolf") ? "wolf" : "kaen").toList());
        // A fifth sneak use selects Kayaku again for the burst shot.
        g.run("sneak", "use", "sneak off").tick(8);
        float before = v.getHealth();
        g.run("use 16").tick(5);
        assertTrue(v.getHealth() < before, "Kayaku bursts around the hit");
        assertTrue(got(g.player, ShakePayload.class));
        // Two ticks later another shot is refused by Kayaku's cooldown.
        g.tick(2).run("use 16");
        assertEquals("weapon.string_tyrant.kabuto.kayaku.short", g.overlayKeys().get(g.overlayKeys().size() - 1));
    }

    @Test
    void kabutoEnchantmentsAndPerAmmoCooldowns() {
        Game g = holding("kabuto", 8.5);
        LivingEntity v = target(g);
        g.player.getMainHandItem().enchantments().put(Identifier.withDefaultNamespace("power"), 3);
        g.player.getMainHandItem().enchantments().put(Identifier.withDefaultNamespace("punch"), 2);
        g.run("use 16").tick(3);
        // Power III doubles 14 to 28, and the weapon cap lets only 20 land at once.
        assertEquals(20f, 200f - v.getHealth(), 1e-4, "Power III: 14 x 2, capped at 20 at once");
        assertTrue(v.getDeltaMovement().horizontalDistance() > 0.5 || v.getZ() > 8.6, "Punch knocks back");

        Game inf = holding("kabuto", 30.5);
        inf.player.getMainHandItem().enchantments().put(Identifier.withDefaultNamespace("infinity"), 1);
        inf.player.getMainHandItem().enchantments().put(Identifier.withDefaultNamespace("flame"), 1);
        // Sneak use selects Kayaku, one shot fires, and a second shot soon after is refused;
        // tooSoon counts the keys up to that refusal.
        inf.run("sneak", "use", "sneak off").tick(8).run("use 16").tick(7).run("use 16");
        int tooSoon = inf.overlayKeys().size();
        // After 30 more ticks a third shot adds no key, which fits a Kayaku cooldown of 37 ticks
        // rather than 50.
        inf.tick(30).run("use 16").tick(1);
        assertEquals(tooSoon, inf.overlayKeys().size(), "Infinity: Kayaku's 50 ticks become 37");
        assertTrue(inf.overlayKeys().get(tooSoon - 1).endsWith("kayaku.short"));
    }

    @Test
    void creativeCooldownsAreCappedAtOneSecond() {
        // In creative, a Quake 21 ticks after the last one fires without the short key, so the
        // cooldown was held to 20 ticks.
        Game g = holding("bisento", 4.5).run("gamemode creative", "use 35");
        g.tick(21).run("use 35").tick(10);
        assertFalse(g.overlayKeys().contains("weapon.string_tyrant.bisento.quake.short"));
    }

    @Test
    void aCooldownStartedInAWorldWithALaterClockLocksNothingInAnother() {
        // The late world's clock is 3000 ticks ahead when its Quake starts the cooldown.
        Game late = holding("bisento", 4.5).tick(3000).run("use 35");
        Game early = holding("bisento", 4.5);
        CompoundTag sameAccount = new CompoundTag();
        sameAccount.putString("UUID", late.player.getUUID().toString());
        // Loading a tag that holds only the UUID gives the early player the same account as the
        // late one.
        early.player.load(new ValueInput(sameAccount));
        LivingEntity v = target(early);
        early.run("use 35").tick(10);
        // The cooldown from the later world does not block the Quake here: 200 - 18 = 182.
        assertEquals(182f, v.getHealth(), 1e-4, "the Quake fires in the world whose clock is behind");
    }

    @Test
    void droppedLegendaryWeaponsNeverDespawn() {
        // 6001 ticks is one past the vanilla 6000-tick item lifetime, so the bread despawns and
        // only Enma remains.
        Game g = new Game().run("give string_tyrant:enma", "drop", "give minecraft:bread", "drop").tick(6001);
        List<ItemEntity> left = g.all(ItemEntity.class);
        assertEquals(1, left.size());
        assertEquals("string_tyrant:enma", left.get(0).getItem().getItem().toString());
    }
}
