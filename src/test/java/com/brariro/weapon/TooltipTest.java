/*
 * Collects the hover text an item adds for a fresh stack with an empty context, then checks the
 * translation keys in order and the formatting of each line. For the three weapons, the expected
 * list is built from the loaded language: the lore key, each of tip1 to tip4 that the language
 * has, then the shared cap line. Adding or removing a tip in the language therefore changes the
 * expectation without changing the test.
 */
package com.brariro.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brariro.BrariRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.junit.jupiter.api.Test;

/** Job 5: the spindle's two grey lines; a weapon's lore, the tips its language file has, then the cap line. */
class TooltipTest {
    /**
     * The cast assumes every added line is a MutableComponent; any other type fails with
     * ClassCastException.
     */
    private static List<MutableComponent> tooltip(Item item) {
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, lines::add, TooltipFlag.NORMAL);
        return lines.stream().map(MutableComponent.class::cast).toList();
    }

    @Test
    void tooltipsShowTheirLinesInOrder() {
        MinecraftServer.startSingleplayer();
        List<MutableComponent> spindle = tooltip(BrariRo.CURSED_SPINDLE);
        assertEquals(List.of("item.string_tyrant.cursed_spindle.tip", "item.string_tyrant.cursed_spindle.tip2"),
                spindle.stream().map(MutableComponent::key).toList());
        spindle.forEach(l -> assertEquals(Set.of(ChatFormatting.GRAY), l.style()));

        for (Item w : List.of(BrariRo.BISENTO, BrariRo.ENMA, BrariRo.KABUTO)) {
            String key = ((OnePieceWeapon) w).key();
            List<String> expected = new ArrayList<>(List.of(key + ".lore"));
            // Each index is checked on its own, so a language with tip1 and tip3 but no tip2
            // expects just those two.
            for (int i = 1; i <= 4; i++) if (Language.getInstance().has(key + ".tip" + i)) expected.add(key + ".tip" + i);
            expected.add("weapon.string_tyrant.cap");
            List<MutableComponent> lines = tooltip(w);
            assertEquals(expected, lines.stream().map(MutableComponent::key).toList());
            // Lore is dark grey and italic, and the cap line is dark aqua, whatever lies between
            // them.
            assertEquals(Set.of(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), lines.get(0).style());
            assertEquals(Set.of(ChatFormatting.DARK_AQUA), lines.get(lines.size() - 1).style());
            // Translated English, not the raw key.
            assertEquals(Language.getInstance().getOrDefault("weapon.string_tyrant.cap"), lines.get(lines.size() - 1).getString());
        }
        // The lore line, three tips and the cap line make five lines.
        assertEquals(5, tooltip(BrariRo.BISENTO).size(), "the Bisento's language file has three tips");
    }
}
