// Stand-in for Minecraft's BlockBehaviour: block properties (collision, map colour, strength, sound).
package net.minecraft.world.level.block.state;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BlockBehaviour {
    public static class Properties {
        public ResourceKey<Block> key;
        public boolean collision = true;
        public boolean replaceable;
        public float destroyTime, explosionResistance;
        public MapColor mapColor = MapColor.NONE;
        /** Each state property with its allowed values, the first being the default. */
        public final Map<String, List<String>> stateProperties = new LinkedHashMap<>();

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor c) { mapColor = c; return this; }
        public Properties strength(float destroy, float resist) { destroyTime = destroy; explosionResistance = resist; return this; }
        /**
         * Both calls are ignored here, unlike Minecraft, which records the dropped loot table and
         * the sound type.
         */
        public Properties noLootTable() { return this; }
        public Properties sound(SoundType s) { return this; }
        public Properties setId(ResourceKey<Block> k) { key = k; return this; }
        public Properties noCollision() { collision = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties property(String name, String... values) { stateProperties.put(name, List.of(values)); return this; }
    }
}
