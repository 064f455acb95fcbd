/*
 * Sets up the mod's common side in one pass of onInitialize. It registers sound events first, then
 * three client-bound payload types, the boss entity type with its default attributes, the spindle
 * item and a spawn egg tied to that entity, three melee weapons, world content, and finally the
 * creative-tab entries. Static fields hold each registered object so other classes and the tab
 * lambdas can reach them. Order matters wherever one registration reads another's field. Weapon
 * stats flow through weapon(), which builds Item.Properties; registerWeapon() then stamps the
 * registry key on them and constructs the item.
 */
package com.brariro;

import com.brariro.entity.BrariRoEntity;
import com.brariro.item.CursedSpindleItem;
import com.brariro.network.AnimPayload;
import com.brariro.network.CinemaPayload;
import com.brariro.network.ShakePayload;
import com.brariro.weapon.BisentoItem;
import com.brariro.weapon.DevWeaponCommand;
import com.brariro.weapon.EnmaItem;
import com.brariro.weapon.Fx;
import com.brariro.weapon.KabutoItem;
import com.brariro.weapon.WeaponSounds;
import com.brariro.world.ModWorld;

import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.SwingAnimationType;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.SwingAnimation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entrypoint. Registers sounds, payloads, the boss entity, its attributes, its
 * spawn egg, the weapons, the world and the creative tab.
 */
public class BrariRo implements ModInitializer {
    /**
     * Namespace for every id made through id(), and also the logger name; for example,
     * id("bisento") gives string_tyrant:bisento, and translation keys such as
     * itemGroup.string_tyrant.doflamingo follow it.
     */
    public static final String MOD_ID = "string_tyrant";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * These are assigned once in onInitialize and are null before it runs, so code reading them
     * earlier sees null.
     */
    public static EntityType<BrariRoEntity> STRING_TYRANT;
    public static Item CURSED_SPINDLE;
    public static Item STRING_TYRANT_SPAWN_EGG;
    public static Item BISENTO;
    public static Item ENMA;
    public static Item KABUTO;

    /**
     * Builds every identifier in the mod's namespace; the same helper is used for the entity,
     * items, reach modifier, tab and sounds.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        // Touching ModSounds runs its static initializer, which registers all of its events, so
        // sounds exist before anything below can refer to them.
        ModSounds.init();
        WeaponSounds.init();
        // All three are server-to-client play-phase payloads; their type and codec must be
        // registered on the common side before either side sends or receives them.
        PayloadTypeRegistry.clientboundPlay()
                .register(CinemaPayload.TYPE,
                        CinemaPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(ShakePayload.TYPE,
                        ShakePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(AnimPayload.TYPE,
                        AnimPayload.CODEC);

        // The same key goes to both Registry.register and build(), so the entity type's id and its
        // registry entry agree.
        ResourceKey<EntityType<?>> entityKey =
                ResourceKey.create(Registries.ENTITY_TYPE, id("string_tyrant"));
        STRING_TYRANT = Registry.register(
                BuiltInRegistries.ENTITY_TYPE,
                entityKey,
                EntityType.Builder.of(BrariRoEntity::new, MobCategory.MONSTER)
                        // Boss scale: 3.5 blocks tall, with an explicit eye height.
                        .sized(1.25f, 3.5f)
                        .eyeHeight(3.1f)
                        .fireImmune()
                        .clientTrackingRange(10)
                        .build(entityKey));
        // Living entity types need a default attribute set before they can spawn; this one comes
        // from BrariRoEntity.createAttributes.
        FabricDefaultAttributeRegistry.register(STRING_TYRANT, BrariRoEntity.createAttributes());

        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id("cursed_spindle"));
        // The spindle stacks to 16, shows epic rarity and survives fire and lava as a dropped
        // item.
        CURSED_SPINDLE = Registry.register(
                BuiltInRegistries.ITEM,
                itemKey,
                new CursedSpindleItem(new Item.Properties()
                        .stacksTo(16)
                        .rarity(Rarity.EPIC)
                        .fireResistant()
                        .setId(itemKey)));

        ResourceKey<Item> eggKey = ResourceKey.create(Registries.ITEM, id("string_tyrant_spawn_egg"));
        // spawnEgg reads STRING_TYRANT, so this must stay after the entity registration; if it
        // moved above, the egg would be given null.
        STRING_TYRANT_SPAWN_EGG = Registry.register(
                BuiltInRegistries.ITEM,
                eggKey,
                new SpawnEggItem(new Item.Properties()
                        .spawnEgg(STRING_TYRANT)
                        .setId(eggKey)));

        // Weapons, their effects and the dev command.
        Fx.init();
        DevWeaponCommand.init();
        // The arguments are damage, attacks per second, extra reach and swing ticks. The bisento
        // gets 16 damage, 0.9 swings per second, +1 block reach and a 14-tick swing; the enma is
        // faster and lighter, and the kabuto is the lightest.
        BISENTO = registerWeapon("bisento", BisentoItem::new, weapon(16.0, 0.9, 1.0, 14));
        ENMA = registerWeapon("enma", EnmaItem::new, weapon(9.0, 1.6, 0.5, 10));
        KABUTO = registerWeapon("kabuto", KabutoItem::new, weapon(5.0, 1.2, 0.5, 8));

        ModWorld.init();

        // Own creative tab, plus entries in the vanilla spawn egg and combat tabs.
        Registry.register(
                BuiltInRegistries.CREATIVE_MODE_TAB,
                id("doflamingo"),
                FabricCreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.string_tyrant.doflamingo"))
                        .icon(() -> new ItemStack(STRING_TYRANT_SPAWN_EGG))
                        .displayItems((params, out) -> {
                            out.accept(STRING_TYRANT_SPAWN_EGG);
                            out.accept(CURSED_SPINDLE);
                            out.accept(BISENTO);
                            out.accept(ENMA);
                            out.accept(KABUTO);
                        })
                        .build());
        // These listeners add entries to the vanilla tabs each time those tabs are built, on top
        // of the mod's own tab registered above.
        CreativeModeTabEvents.modifyOutputEvent(
                        CreativeModeTabs.SPAWN_EGGS)
                .register(out -> out.accept(STRING_TYRANT_SPAWN_EGG));
        CreativeModeTabEvents.modifyOutputEvent(
                        CreativeModeTabs.COMBAT)
                .register(out -> {
                    out.accept(CURSED_SPINDLE);
                    out.accept(BISENTO);
                    out.accept(ENMA);
                    out.accept(KABUTO);
                });

        LOGGER.info("Doflamingo is weaving his strings.");
    }

    /** Attack stats for a weapon, as modifiers on the player's base damage 1 and speed 4. */
    private static Item.Properties weapon(double dmg, double perSecond, double reach, int swingTicks) {
        // Both modifiers use ADD_VALUE, so subtracting the player's base values makes the totals
        // equal the arguments. For the bisento, 16 - 1 = +15 damage and 0.9 - 4 = -3.1 speed,
        // giving 16 damage and 0.9 attacks per second. Reach is added unchanged under the mod's
        // own modifier id.
        ItemAttributeModifiers attrs =
                ItemAttributeModifiers.builder()
                        .add(Attributes.ATTACK_DAMAGE,
                                new AttributeModifier(
                                        Item.BASE_ATTACK_DAMAGE_ID,
                                        dmg - 1.0,
                                        AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ATTACK_SPEED,
                                new AttributeModifier(
                                        Item.BASE_ATTACK_SPEED_ID,
                                        perSecond - 4.0,
                                        AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .add(Attributes.ENTITY_INTERACTION_RANGE,
                                new AttributeModifier(
                                        id("weapon_reach"), reach,
                                        AttributeModifier.Operation.ADD_VALUE),
                                EquipmentSlotGroup.MAINHAND)
                        .build();
        // attributes(attrs) comes after sword(), so the modifiers built above replace the
        // attribute component that sword() sets.
        return new Item.Properties()
                .sword(ToolMaterial.NETHERITE, (float) dmg - 5.0f, (float) perSecond - 4.0f)
                .attributes(attrs)
                // Never breaks.
                .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                // Whack swing lasting swingTicks.
                .component(DataComponents.ATTACK_ANIMATION,
                        new SwingAnimation(
                                SwingAnimationType.WHACK, swingTicks))
                .rarity(Rarity.EPIC)
                .fireResistant();
    }

    /**
     * The key is set on the properties before the constructor runs, because an Item needs its id
     * already present when it is constructed.
     */
    private static Item registerWeapon(String name, Function<Item.Properties, Item> ctor,
                                       Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        // Returns the registered item, which the caller stores in its static field.
        return Registry.register(BuiltInRegistries.ITEM, key, ctor.apply(props.setId(key)));
    }
}
