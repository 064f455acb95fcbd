// Stand-in for Minecraft's ExplorationMapFunction: turns the rolled map into a map to the nearest of the given structures.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;

public record ExplorationMapFunction(HolderSet<Structure> destination, MapDecorationTypes decoration, byte zoom,
                                     int searchRadius, boolean skipKnownStructures) implements LootItemFunction {
    public static Builder makeExplorationMap(HolderSet<Structure> destination) { return new Builder(destination); }

    /** A roll has no world to search, so the map only records the structures it leads to. */
    @Override public ItemStack apply(ItemStack stack) {
        // Any item gets the destination here; Minecraft's function leaves an item that is not a
        // map unchanged.
        stack.set(DataComponents.MAP_DESTINATION, destination.tag());
        return stack;
    }

    public static final class Builder implements LootItemFunction.Builder {
        private final HolderSet<Structure> destination;
        /**
         * Left null until set, where Minecraft's builder starts from a default marker.
         */
        private MapDecorationTypes decoration;
        private byte zoom = 2;
        private int searchRadius = 50;
        private boolean skipKnownStructures = true;

        private Builder(HolderSet<Structure> destination) { this.destination = destination; }

        public Builder setMapDecoration(MapDecorationTypes decoration) { this.decoration = decoration; return this; }
        public Builder setZoom(byte zoom) { this.zoom = zoom; return this; }
        public Builder setSearchRadius(int searchRadius) { this.searchRadius = searchRadius; return this; }
        public Builder setSkipKnownStructures(boolean skip) { this.skipKnownStructures = skip; return this; }

        @Override public LootItemFunction build() {
            return new ExplorationMapFunction(destination, decoration, zoom, searchRadius, skipKnownStructures);
        }
    }
}
