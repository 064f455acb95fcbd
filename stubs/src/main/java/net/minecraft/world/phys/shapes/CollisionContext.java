// Stand-in for Minecraft's CollisionContext: who is colliding; the stand-in needs no one.
package net.minecraft.world.phys.shapes;

public final class CollisionContext {
    private static final CollisionContext EMPTY = new CollisionContext();

    private CollisionContext() {}

    public static CollisionContext empty() { return EMPTY; }
}
