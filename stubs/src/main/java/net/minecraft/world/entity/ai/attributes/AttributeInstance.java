// Stand-in for Minecraft's AttributeInstance: an entity's base value of one attribute (item modifiers are
// added by LivingEntity.getAttributeValue).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;

    public AttributeInstance(Attribute attribute, double base) { this.base = base; }

    public double getBaseValue() { return base; }
    public void setBaseValue(double v) { base = v; }
    public double getValue() { return base; }
}
