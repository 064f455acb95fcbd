// Stand-in for Minecraft's AvatarRenderer: draws a player: its render state taken from it, the humanoid model
// posed, then the model and the items held in its hands.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/**
 * Main-hand item always lands in the right hand here and mainArm stays RIGHT; Minecraft follows
 * the player's chosen main arm.
 */
public class AvatarRenderer extends EntityRenderer<Player, AvatarRenderState> {
    private final HumanoidModel<AvatarRenderState> model = new HumanoidModel<>();
    private final ItemInHandLayer<AvatarRenderState> itemInHand = new ItemInHandLayer<>(model);

    public AvatarRenderer(EntityRendererProvider.Context context) { super(context); }

    public HumanoidModel<AvatarRenderState> getModel() { return model; }

    /** The player's main arm is the right one, holding the main-hand item. */
    public void extractRenderState(Player player, AvatarRenderState state, float partialTick) {
        state.id = player.getId();
        state.ageInTicks = player.tickCount + partialTick;
        state.rightHandItemStack = player.getItemInHand(InteractionHand.MAIN_HAND);
        state.leftHandItemStack = player.getItemInHand(InteractionHand.OFF_HAND);
        state.swingAnimation = player.getSwingAnimation(partialTick);
        state.isUsingItem = player.isUsingItem();
        state.ticksUsingItem = player.isUsingItem() ? player.getTicksUsingItem() + partialTick : 0f;
    }

    @Override
    public AvatarRenderState render(Player player, float partialTick, PoseStack poseStack, SubmitNodeCollector collector) {
        AvatarRenderState state = new AvatarRenderState();
        extractRenderState(player, state, partialTick);
        model.setupAnim(state);
        collector.submit(model, poseStack);
        // Light is fixed at full brightness here, not taken from the world.
        itemInHand.submit(state, poseStack, collector, 0xF000F0);
        return state;
    }
}
