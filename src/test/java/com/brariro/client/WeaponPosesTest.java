/*
 * Drives a Game through commands and ticks, then inspects the avatar model's rotations and the
 * poses recorded by the world and first-person hand collectors to check weapon-specific animation.
 * hold equips an item and waits 40 ticks, swing attacks and waits 2 ticks, and pose finds the
 * matrix submitted for one object. As a result, every pose comparison is between frames taken at
 * the same point of a swing. Weapon sounds are read from the client level's list, which is cleared
 * before the combo so only its three swings count.
 */
package com.brariro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.BrariRo;
import com.brariro.Game;
import com.brariro.weapon.WeaponSounds;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 27 and 28: the weapon poses of a player's avatar and of the first-person hands. */
class WeaponPosesTest {
    private Game game;
    private MinecraftServer server;
    private ServerPlayer player;
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void start() {
        // A new Game for each test, so combo and action state starts empty; server and player are
        // taken from it.
        game = new Game();
        server = game.server;
        player = server.player();
    }

    /**
     * Returns the very stack put in the main hand, because pose looks nodes up by identity.
     */
    private ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        game.tick(40); // past any combo or action left from before
        return stack;
    }

    /** A left click, then the frame two ticks into its swing. */
    private void swing() {
        game.run("attack");
        game.tick(2);
    }

    /**
     * Matches by ==, so the argument must be the same instance that was rendered; orElseThrow
     * fails the test when nothing was submitted for it in the current frame.
     */
    private static Matrix4f pose(SubmitNodeCollector c, Object what) {
        return c.nodes.stream().filter(n -> n.what() == what).findFirst().orElseThrow().pose();
    }

    @Test
    void avatarFollowsTheEnmaActionAndCombo() {
        ItemStack enma = hold(BrariRo.ENMA);
        HumanoidModel<?> m = mc.avatarRenderer.getModel();
        // Read before any action, so later checks can compare against the idle rotation and item
        // pose.
        float guard = m.rightArm.xRot;
        Matrix4f guardItem = pose(mc.world, enma);
        assertEquals(-0.68f, guard, 0.03f, "idle guard");

        // Pound: held and released, its AnimPayload plays the overhead cut on the avatar.
        game.run("use 15");
        // One tick after the held use, the arm must be above -2.5 radians and the item pose must
        // differ from the guard pose.
        game.tick(1);
        float raised = m.rightArm.xRot;
        assertTrue(raised < -2.5f, "raised overhead: " + raised);
        assertNotEquals(guardItem, pose(mc.world, enma));
        // Three more ticks must raise xRot by over 1.5 from the raised value, which means the arm
        // swings down; 40 ticks after that it is back within 0.05 of guard.
        game.tick(3);
        assertTrue(m.rightArm.xRot > raised + 1.5f, "cutting down: " + m.rightArm.xRot);
        game.tick(40);
        assertEquals(guard, m.rightArm.xRot, 0.05f);

        // Three swings: a flat cut one way, back the other way, then the down-cut, each with its sound.
        mc.level.soundsPlayed.clear();
        swing();
        float first = m.rightArm.yRot;
        // Six ticks between swings keep them in one combo, so the second swing flips the sign of
        // yRot and the third becomes the down-cut.
        game.tick(6);
        swing();
        assertTrue(first > 0f && m.rightArm.yRot < 0f, first + " then " + m.rightArm.yRot);
        game.tick(6);
        swing();
        assertTrue(m.rightArm.xRot < -2.5f);
        assertEquals(List.of(WeaponSounds.ENMA_SWING, WeaponSounds.ENMA_SWING, WeaponSounds.ENMA_SWING_DOWN),
                mc.level.soundsPlayed);

        // Without a One Piece weapon the plain pose stays.
        hold(Items.TRIAL_KEY);
        swing();
        assertEquals(List.of(0f, 0f, 0f, 0f), List.of(m.rightArm.xRot, m.rightArm.yRot, m.leftArm.xRot, m.body.yRot));
    }

    @Test
    void firstPersonSwingsDifferFromVanillaAndKabutoDrawsTheOffArm() {
        // The trial key's frame is the vanilla reference, taken at the same two ticks into a swing
        // as the weapon frames below.
        ItemStack key = hold(Items.TRIAL_KEY);
        swing();
        Matrix4f vanilla = pose(mc.hands, key);

        ItemStack bisento = hold(BrariRo.BISENTO);
        swing();
        assertNotEquals(vanilla, pose(mc.hands, bisento));

        ItemStack enma = hold(BrariRo.ENMA);
        swing();
        Matrix4f cut = pose(mc.hands, enma);
        // The same six-tick gap as the avatar test, so this second swing is the return cut.
        game.tick(6);
        swing();
        Matrix4f back = pose(mc.hands, enma);
        assertNotEquals(vanilla, cut);
        assertNotEquals(cut, back);

        ItemStack kabuto = hold(BrariRo.KABUTO);
        // No arm node is submitted while Kabuto is only held; a left-arm node appears one tick
        // after use starts and is gone one tick after release.
        assertFalse(mc.hands.nodes.stream().anyMatch(n -> n.what() instanceof HumanoidArm));
        kabuto.getItem().use(server.overworld(), player, InteractionHand.MAIN_HAND);
        game.tick(1);
        assertTrue(mc.hands.nodes.stream().anyMatch(n -> n.what() == HumanoidArm.LEFT));
        player.releaseUsingItem();
        game.tick(1);
        assertFalse(mc.hands.nodes.stream().anyMatch(n -> n.what() instanceof HumanoidArm));
    }
}
