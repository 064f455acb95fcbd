/*
 * Cinema and shake payloads are sent from the server to the player in a fresh game, and then the
 * test reads what the client HUD recorded as drawn and how the client player's view turned. Text
 * entries show titles; an opaque black fill from the top edge shows letterboxing; the first fill's
 * colour shows the flash tint. Yaw compared across ticks shows shaking. The tests also pin down
 * priority: a running cinematic frame holds off a plain one, and a weaker shake sent during a
 * stronger one is dropped, not queued.
 */
package com.brariro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.BrariRo;
import com.brariro.Game;
import com.brariro.network.CinemaPayload;
import com.brariro.network.ShakePayload;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 24 and 25: cinema frames, screen shake and the haki flash, drawn by the cinema HUD layer. */
class CinemaClientTest {
    private Game game;
    private MinecraftServer server;
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void start() {
        game = new Game();
        server = game.server;
        // A creative player is no target, so the boss stays put.
        server.player().setGameMode(GameType.CREATIVE);
        game.tick(20);
    }

    private void send(CustomPacketPayload payload) {
        ServerPlayNetworking.send(server.player(), payload);
    }

    /**
     * Keeps only the entries that carry text, in draw order.
     */
    private List<String> texts() {
        return mc.hud.drawn.stream().filter(d -> d.text() != null).map(Drawn::text).toList();
    }

    private boolean letterboxed() {
        // A bar is an untextured fill in opaque black, 0xFF000000, that starts at the top edge and
        // has some height.
        return mc.hud.drawn.stream().anyMatch(d -> d.text() == null && d.color() == 0xFF000000 && d.y0() == 0 && d.y1() > 0);
    }

    @Test
    void cinematicFrameLetterboxesTitlesAndTurnsThePlayerToTheBoss() {
        Mob boss = BrariRo.STRING_TYRANT.create(server.overworld(), EntitySpawnReason.COMMAND);
        boss.snapTo(10.5, 64, 0.5, 0f, 0f);
        server.overworld().addFreshEntity(boss);
        // A 60-tick frame with title and subtitle keys and the true flag; the frame sent later
        // with false draws no bars.
        send(new CinemaPayload(boss.getId(), 60, "cinema.string_tyrant.intro", "cinema.string_tyrant.intro.sub", true, 0));
        game.tick(12);

        assertTrue(letterboxed());
        // Both keys resolve to their translated lines, title first.
        assertEquals(List.of("The String Tyrant", "Dance on my strings."), texts());
        Drawn title = mc.hud.drawn.stream().filter(d -> "The String Tyrant".equals(d.text())).findFirst().orElseThrow();
        // Only the RGB bytes are compared, so the alpha the title is drawn with does not matter.
        assertEquals(0xF7A8C8, title.color() & 0xFFFFFF);
        // The boss stands on +x, a yaw of -90; the lock reached the server's player too.
        assertEquals(-90f, server.player().getYRot(), 1f);
        assertTrue(server.player().getXRot() < 0f, "looks up at the boss's chest");
        // The title reaches the console log exactly once.
        assertEquals(1, server.console().lines.stream().filter(l -> l.equals("[title] The String Tyrant")).count());

        // A plain frame does not cut the running cinematic one ...
        send(new CinemaPayload(boss.getId(), 30, "cinema.string_tyrant.goshikito", "", false));
        game.tick(1);
        // The plain frame sent during the cinematic one has not replaced the title.
        assertTrue(texts().contains("The String Tyrant"));
        // ... but shows once it is over, without bars.
        game.tick(60);
        // 73 ticks after the first send, past its 60, nothing is drawn, and the plain frame was
        // not kept for later.
        assertEquals(List.of(), texts());
        send(new CinemaPayload(boss.getId(), 30, "cinema.string_tyrant.goshikito", "", false));
        game.tick(10);
        // With an empty subtitle key, only the title line shows.
        assertEquals(List.of("Goshikito!"), texts());
        assertFalse(letterboxed());
    }

    @Test
    void shakeShakesTheViewAndHakiFrameFlashes() {
        float yaw = mc.player.getYRot();
        send(new ShakePayload(4f, 10));
        game.tick(1);
        // One tick into a strength-4, 10-tick shake the yaw has moved; eleven ticks in, it is back
        // within 1e-4.
        assertNotEquals(yaw, mc.player.getYRot());
        game.tick(10);
        assertEquals(yaw, mc.player.getYRot(), 1e-4f);

        // Leaving the world during a shake leaves the next world's player unturned.
        send(new ShakePayload(4f, 10));
        game.tick(1);
        // Replacing the game mid-shake must not carry the offset into the new world, whose player
        // starts at yaw and pitch 0.
        game = new Game().tick(1);
        server = game.server;
        assertEquals(List.of(0f, 0f), List.of(mc.player.getYRot(), mc.player.getXRot()));

        // Entity id -1 with empty keys gives a flash only: a full-screen tint drawn first, crack
        // lines of 0x050505 at alpha 230, and no text.
        send(new CinemaPayload(-1, 20, "", "", true, CinemaPayload.HAKI));
        game.tick(1);
        Drawn tint = mc.hud.drawn.get(0);
        assertEquals(List.of(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xB0001A),
                List.of(tint.x0(), tint.y0(), tint.x1(), tint.y1(), tint.color() & 0xFFFFFF));
        assertTrue(mc.hud.drawn.stream().anyMatch(d -> d.color() >>> 24 == 230 && (d.color() & 0xFFFFFF) == 0x050505), "cracks");
        assertEquals(List.of(), texts());
    }

    @Test
    void weakerShakeWaitsForTheStrongerOneAndFlashTintFollowsTheStyle() {
        float yaw = mc.player.getYRot();
        send(new ShakePayload(4f, 10));
        game.tick(2);
        send(new ShakePayload(0.5f, 100));
        game.tick(9);
        // The 0.5 shake was sent 2 ticks into the 10-tick one; 11 ticks in, the view is at rest,
        // so the weak shake never ran.
        assertEquals(yaw, mc.player.getYRot(), 1e-4f, "the weak shake was dropped");
        send(new ShakePayload(0.5f, 100));
        game.tick(1);
        // Sent once nothing stronger is running, the same weak shake takes effect.
        assertNotEquals(yaw, mc.player.getYRot());

        // The flash of a Quake is pale blue, of an Enma ultimate purple.
        send(new CinemaPayload(-1, 20, "", "", true, CinemaPayload.QUAKE));
        game.tick(1);
        // The first drawn entry is the tint, and its RGB follows the style passed in the payload.
        assertEquals(0xE8F2FF, mc.hud.drawn.get(0).color() & 0xFFFFFF);
        send(new CinemaPayload(-1, 20, "", "", true, CinemaPayload.ENMA));
        game.tick(1);
        assertEquals(0x4A0F7A, mc.hud.drawn.get(0).color() & 0xFFFFFF);
    }
}
