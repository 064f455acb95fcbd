// Stand-in for Minecraft's ExperienceOrb: an orb carrying experience.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    public static EntityType<ExperienceOrb> TYPE;
    private int value;

    public ExperienceOrb(EntityType<ExperienceOrb> type, Level level) { super(type, level); }

    public int getValue() { return value; }

    @Override protected void addAdditionalSaveData(ValueOutput out) { out.putInt("Value", value); }
    @Override protected void readAdditionalSaveData(ValueInput in) { value = in.getIntOr("Value", 0); }

    /** Spawns orbs at the spot carrying the amount in all. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        // One orb carries the whole amount here, whereas Minecraft splits the amount across
        // several orbs of set sizes.
        ExperienceOrb orb = EntityTypes.EXPERIENCE_ORB.create(level, EntitySpawnReason.TRIGGERED);
        orb.value = amount;
        orb.setPos(pos.x, pos.y, pos.z);
        level.addFreshEntity(orb);
        level.getServer().console().line("[xp] " + amount);
    }
}
