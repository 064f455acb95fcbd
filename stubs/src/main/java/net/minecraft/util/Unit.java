// Stand-in for Minecraft's Unit: the single marker value of a flag component.
package net.minecraft.util;

public enum Unit { INSTANCE }
