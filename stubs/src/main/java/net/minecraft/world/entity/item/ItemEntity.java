// Stand-in for Minecraft's ItemEntity: a dropped stack that despawns after 6000 ticks unless unlimited.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setUnlimitedLifetime() { age = -32768; }

    @Override public void tick() {
        super.tick();
        if (age != -32768 && ++age >= LIFETIME) discard();
    }
}
