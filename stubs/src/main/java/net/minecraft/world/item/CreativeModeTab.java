// Stand-in for Minecraft's CreativeModeTab: a tab whose items are listed when it is built (no screen draws it).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class CreativeModeTab {
    public interface Output {
        void accept(Item item);
    }

    public interface DisplayItemsGenerator {
        void accept(Object parameters, Output output);
    }

    private final DisplayItemsGenerator generator;

    CreativeModeTab(DisplayItemsGenerator generator) {
        this.generator = generator;
    }

    public List<Item> buildContents() {
        List<Item> items = new ArrayList<>();
        // Passes null as the parameters, unlike Minecraft, which gives generators the enabled
        // features and permissions.
        generator.accept(null, items::add);
        return items;
    }

    public static class Builder {
        private DisplayItemsGenerator generator = (p, o) -> {};

        public Builder title(Component t) { return this; }
        public Builder icon(Supplier<ItemStack> i) { return this; }
        public Builder displayItems(DisplayItemsGenerator g) { generator = g; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(generator); }
    }
}
