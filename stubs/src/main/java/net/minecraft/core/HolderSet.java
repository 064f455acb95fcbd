// Stand-in for Minecraft's HolderSet: the entries of a tag.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

import java.util.List;

public record HolderSet<T>(TagKey<T> tag, List<Holder<T>> members) {}
