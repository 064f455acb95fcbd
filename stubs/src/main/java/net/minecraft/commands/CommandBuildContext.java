// Stand-in for Minecraft's CommandBuildContext: the registry context handed to command registration (unused by the mod).
package net.minecraft.commands;

public final class CommandBuildContext {}
