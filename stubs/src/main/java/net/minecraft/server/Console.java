// Part of the host stand-in (no Minecraft counterpart): what the player would see and hear, line by line,
// echoed to standard output in the start and kept for tests.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public class Console {
    public final List<String> lines = new ArrayList<>();
    public boolean echo;

    public void line(String s) {
        lines.add(s);
        if (echo) System.out.println(s);
    }

    public void entityAdded(Entity e) { line("[+] " + describe(e)); }

    public void entityRemoved(Entity e) { line("[-] " + describe(e) + " (" + e.getRemovalReason() + ")"); }

    private static String describe(Entity e) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " #" + e.getId() + " at " + e.blockPosition();
    }
}
