// Stand-in for Minecraft's AttributeSupplier: the default attribute values of entity types.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AttributeSupplier {
    private static final Map<EntityType<?>, Builder> DEFAULTS = new HashMap<>();

    private AttributeSupplier() {}

    public static Builder builder() { return new Builder(); }

    public static void register(EntityType<?> type, Builder builder) { DEFAULTS.put(type, builder); }

    /** The registered defaults, or health and speed alone for types with none. */
    public static Builder defaultsFor(EntityType<?> type) {
        Builder b = DEFAULTS.get(type);
        // An unregistered type gets health 20 and speed 0.1 here, whereas Minecraft fails on a
        // living type with no registered attributes.
        return b != null ? b : builder().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public static final class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder add(Attribute a, double value) {
            values.put(a, value);
            return this;
        }

        public Builder add(Attribute a) { return add(a, a.defaultValue()); }

        public Map<Attribute, Double> instances() { return values; }
    }
}
