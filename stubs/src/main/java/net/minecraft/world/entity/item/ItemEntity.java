// Stand-in for Minecraft's ItemEntity: a dropped stack that despawns after 6000 ticks unless unlimited.
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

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

    /** The stack is saved as its item and count. */
    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putString("Item", BuiltInRegistries.ITEM.getKey(item.getItem()).toString());
        out.putInt("Count", item.getCount());
        out.putInt("Age", age);
    }

    /**
     * Rebuilds the stack from item and count only, so its enchantments and components are lost,
     * unlike Minecraft, which stores the whole stack.
     */
    @Override protected void readAdditionalSaveData(ValueInput in) {
        item = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(in.getString("Item").orElse("minecraft:air"))),
                in.getIntOr("Count", 0));
        age = in.getIntOr("Age", 0);
    }
}
