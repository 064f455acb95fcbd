// Stand-in for Minecraft's ToolMaterial: the attack damage bonus of a tool tier.
package net.minecraft.world.item;

public record ToolMaterial(float attackDamageBonus) {
    public static final ToolMaterial NETHERITE = new ToolMaterial(4.0f);
}
