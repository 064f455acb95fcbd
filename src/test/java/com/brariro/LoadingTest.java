/*
 * One singleplayer game is started, and then the built-in registries are checked for the mod's
 * entity, items, sounds, block, block entity and structure types. The Bisento's attribute,
 * unbreakable and attack-animation components are checked, along with what the two creative tabs
 * list. Two mixins are checked as well: an accessor that reads a private field and a method merged
 * into LivingEntity.
 */
package com.brariro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brariro.mixin.StructureStateAccessor;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwingAnimationType;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;

import org.junit.jupiter.api.Test;

/** Job 1: the host loads the mod from fabric.mod.json, applies its mixins and runs its entrypoints. */
class LoadingTest {
    @Test
    void loadingRegistersEverythingAndAppliesTheMixins() {
        // The game is started only so the mod gets loaded; the returned server is not kept.
        MinecraftServer.startSingleplayer();

        assertSame(BrariRo.STRING_TYRANT, BuiltInRegistries.ENTITY_TYPE.getValue(BrariRo.id("string_tyrant")));
        // The boss's default attribute set must carry a max health of 650.
        assertEquals(650.0, AttributeSupplier.defaultsFor(BrariRo.STRING_TYRANT).instances().get(Attributes.MAX_HEALTH));
        List<Item> items = List.of(BrariRo.STRING_TYRANT_SPAWN_EGG, BrariRo.CURSED_SPINDLE, BrariRo.BISENTO, BrariRo.ENMA, BrariRo.KABUTO);
        for (Item item : items) assertSame(item, BuiltInRegistries.ITEM.getValue(item.registryKey().identifier()));

        // Bisento: 16 damage and 0.9 attacks a second as offsets from 1 and 4, one more block of reach.
        ItemStack bisento = new ItemStack(BrariRo.BISENTO);
        Map<String, Double> mods = bisento.get(DataComponents.ATTRIBUTE_MODIFIERS).modifiers().stream()
                .collect(Collectors.toMap(e -> e.attribute().name(), e -> e.modifier().amount()));
        // Stored amounts are offsets from the base values: 16 damage minus 1 gives 15, and 0.9
        // attacks a second minus 4 gives -3.1. Reach is plain +1.
        assertEquals(Map.of("attack_damage", 15.0, "attack_speed", 0.9 - 4.0, "entity_interaction_range", 1.0), mods);
        assertNotNull(bisento.get(DataComponents.UNBREAKABLE));
        assertEquals(SwingAnimationType.WHACK, bisento.get(DataComponents.ATTACK_ANIMATION).type());
        assertEquals(14, bisento.get(DataComponents.ATTACK_ANIMATION).duration());

        // Exactly 30 plus 38, that is 68, sound events live under the mod's namespace, so adding
        // or removing a sound changes this number.
        assertEquals(30 + 38, BuiltInRegistries.SOUND_EVENT.keySet().stream()
                .filter(id -> id.getNamespace().equals(BrariRo.MOD_ID)).count());
        assertTrue(BuiltInRegistries.BLOCK.containsKey(BrariRo.id("arena_core")));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(BrariRo.id("arena_core")));
        assertTrue(BuiltInRegistries.STRUCTURE_TYPE.containsKey(BrariRo.id("procedural")));
        assertTrue(BuiltInRegistries.STRUCTURE_PIECE.containsKey(BrariRo.id("procedural")));
        assertTrue(BuiltInRegistries.STRUCTURE_PLACEMENT.containsKey(BrariRo.id("unique")));

        // The mod's own tab lists all five items in order, spawn egg first. The combat tab
        // receives only the last four, which leaves out the spawn egg.
        assertEquals(items, BuiltInRegistries.CREATIVE_MODE_TAB.getValue(BrariRo.id("doflamingo")).buildContents());
        List<Item> combat = new java.util.ArrayList<>();
        // Every listener on the combat tab's modify event is run and what each one adds is
        // collected, without building the tab itself.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).listeners().forEach(l -> l.modifyOutput(combat::add));
        assertEquals(items.subList(1, 5), combat);

        // The accessor mixin reads the private biome source; the damage cap wraps hurtServer.
        BiomeSource source = new BiomeSource((x, y, z) -> null);
        ChunkGeneratorStructureState state = new ChunkGeneratorStructureState(new RandomState(), source, 1L);
        // The cast through Object lets the compiler accept a cast to the accessor interface, which
        // the class only implements once the mixin is applied.
        assertSame(source, ((StructureStateAccessor) (Object) state).brariRo$biomeSource());
        // Only the method name is matched, by substring. It can be present only if the mixin's
        // handler was merged into LivingEntity.
        assertTrue(Arrays.stream(LivingEntity.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("capWeaponDamage")));
    }
}
