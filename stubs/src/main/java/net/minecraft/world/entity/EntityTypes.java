// Stand-in for Minecraft's EntityTypes: the vanilla entity types the mod and the host spawn.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;

public final class EntityTypes {
    private EntityTypes() {}

    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, MobCategory.CREATURE, 0.6f, 1.95f);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, MobCategory.MISC, 0.5f, 0.5f);
    /**
     * With no factory, create throws a NullPointerException in this stub, where Minecraft's player
     * type has a factory that builds nothing and gives null.
     */
    public static final EntityType<ServerPlayer> PLAYER = register("player", null, MobCategory.MISC, 0.6f, 1.8f);

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory,
                                                             MobCategory category, float w, float h) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(factory, category).sized(w, h).eyeHeight(h * 0.85f).build(key));
    }
}
