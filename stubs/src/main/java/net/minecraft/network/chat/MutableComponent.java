// Stand-in for Minecraft's MutableComponent: text with siblings and formatting.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translate;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, boolean translate, Object... args) {
        this.text = text;
        this.translate = translate;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style.addAll(Arrays.asList(formats));
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String key() { return translate ? text : null; }
    public Set<ChatFormatting> style() { return style; }

    /** Translated text, with %s filled from the arguments, followed by the siblings. */
    @Override public String getString() {
        String s = text;
        if (translate) {
            Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
            // String.format reads every Java specifier, whereas Minecraft's translations
            // substitute only %s, %n$s and %%.
            s = String.format(Language.getInstance().getOrDefault(text), shown);
        }
        StringBuilder b = new StringBuilder(s);
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    @Override public String toString() { return getString(); }
}
