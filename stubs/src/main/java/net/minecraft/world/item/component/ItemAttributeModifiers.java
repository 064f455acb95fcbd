// Stand-in for Minecraft's ItemAttributeModifiers: attribute modifiers an item gives in a slot group.
package net.minecraft.world.item.component;

import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import java.util.ArrayList;
import java.util.List;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public record Entry(Attribute attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        /**
         * Takes the attribute itself, where Minecraft's builder takes a Holder of it.
         */
        public Builder add(Attribute a, AttributeModifier m, EquipmentSlotGroup slot) {
            entries.add(new Entry(a, m, slot));
            return this;
        }

        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries)); }
    }
}
