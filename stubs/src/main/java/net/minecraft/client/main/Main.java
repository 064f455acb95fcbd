// Stand-in for Minecraft's client main: starts a singleplayer game with the mods loaded and runs one
// command a line from standard input as the player; what the player sees and hears is printed.
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.vault.VaultBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Starts a singleplayer world from the seed, prints its start-up console lines, then runs each
 * non-blank line of standard input that does not start with # as a command until input ends, and
 * then stops the server. Unlike Minecraft's client main, which parses launch options and opens a
 * game window, this one opens no window and drives the game only through these text commands,
 * printing what the player would see and hear.
 */
public final class Main {
    private Main() {}

    /** Arguments: {@code --seed <n>} sets the new world's seed (0 when not given). */
    public static void main(String[] args) throws IOException {
        // Only a first argument of --seed is read, and any other arguments are ignored. A seed
        // that is not a number throws NumberFormatException before the world starts, since it is
        // parsed outside the command loop. Minecraft's main instead parses a whole set of launch
        // options.
        long seed = args.length > 1 && args[0].equals("--seed") ? Long.parseLong(args[1]) : 0L;
        MinecraftServer server = MinecraftServer.startSingleplayer(seed);
        server.console().lines.forEach(System.out::println);
        server.console().echo = true;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(server, line);
            } catch (RuntimeException | CommandSyntaxException e) {
                System.out.println("[error] " + e.getMessage());
            }
        }
        server.stop();
    }

    /** One console command: a mod command when it starts with '/', else a host command. */
    public static void run(MinecraftServer server, String line) throws CommandSyntaxException {
        ServerPlayer p = server.player();
        ServerLevel level = server.overworld();
        if (line.startsWith("/")) {
            server.getCommands().execute(line, new CommandSourceStack(p));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> { for (int i = 0, n = a.length > 1 ? Integer.parseInt(a[1]) : 1; i < n; i++) server.tick(); }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(a[1]));
                if (item == null) throw new IllegalArgumentException("Unknown item " + a[1]);
                p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
            }
            case "summon" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(a[1]));
                if (type == null) throw new IllegalArgumentException("Unknown entity " + a[1]);
                Entity e = type.create(level, EntitySpawnReason.COMMAND);
                Vec3 at = a.length > 4 ? new Vec3(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]))
                        : p.position().add(p.getLookAngle().multiply(3, 0, 3));
                e.snapTo(at.x, at.y, at.z, 0f, 0f);
                level.addFreshEntity(e);
            }
            case "setblock" -> level.setBlock(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                    BlockStateParser.parseForBlock(BuiltInRegistries.BLOCK, a[4], false).blockState(), 2);
            case "tp" -> p.snapTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                    a.length > 4 ? Float.parseFloat(a[4]) : p.getYRot(), a.length > 5 ? Float.parseFloat(a[5]) : p.getXRot());
            case "difficulty" -> level.setDifficulty(Difficulty.valueOf(a[1].toUpperCase(Locale.ROOT)));
            case "gamemode" -> p.setGameMode(GameType.valueOf(a[1].toUpperCase(Locale.ROOT)));
            case "sneak" -> p.setShiftKeyDown(a.length < 2 || a[1].equals("on"));
            case "use" -> use(server, p, a.length > 1 ? Integer.parseInt(a[1]) : 0);
            case "drop" -> {
                ItemEntity drop = EntityTypes.ITEM.create(level, EntitySpawnReason.TRIGGERED);
                drop.setItem(p.getMainHandItem());
                p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                Vec3 at = p.getEyePosition().add(p.getLookAngle().scale(0.5));
                drop.snapTo(at.x, at.y, at.z, 0f, 0f);
                level.addFreshEntity(drop);
            }
            case "attack" -> {
                p.swing(InteractionHand.MAIN_HAND);
                // The reach: the entity interaction range with the held stack's modifiers, from the eyes to the target's box.
                double reach = p.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
                Vec3 eyes = p.getEyePosition();
                LivingEntity target = level.getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(reach),
                                e -> e != p && e.isAlive() && e.getBoundingBox().distanceToSqr(eyes) <= reach * reach)
                        .stream().min(Comparator.comparingDouble(p::distanceToSqr)).orElse(null);
                if (target == null) server.console().line("[attack] nothing in reach");
                else p.attack(target);
            }
            case "place" -> place(server, Identifier.parse(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
            case "locate" -> locate(server, Identifier.parse(a[1]));
            case "tooltip" -> tooltip(server, p.getMainHandItem());
            case "loot" -> {
                LootTable table = level.registryAccess().lookupOrThrow(Registries.LOOT_TABLE).getValue(Identifier.parse(a[1]));
                if (table == null) throw new IllegalArgumentException("Unknown loot table " + a[1]);
                List<ItemStack> items = table.getRandomItems(level.getRandom());
                if (items.isEmpty()) server.console().line("[loot] nothing");
                // Each rolled stack is given as with give, so the last one ends up in the hand.
                for (ItemStack stack : items) {
                    p.setItemInHand(InteractionHand.MAIN_HAND, stack);
                    Component name = stack.get(DataComponents.ITEM_NAME);
                    server.console().line("[loot] " + stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                            + (name == null ? "" : " \"" + name.getString() + "\""));
                }
            }
            case "reload" -> {
                level.reload();
                Minecraft.getInstance().join(server);
            }
            default -> throw new IllegalArgumentException("Unknown command " + a[0]);
        }
    }

    /**
     * Starts the structure at the chunk holding (x, z) as world generation does, on the flat world's
     * generator (sea level 63, natural ground up to FLOOR_Y), then lets its pieces draw every chunk its box
     * touches and prints what it placed.
     */
    private static void place(MinecraftServer server, Identifier id, int x, int z) {
        ServerLevel level = server.overworld();
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(id);
        if (structure == null) throw new IllegalArgumentException("Unknown structure " + id);
        ChunkGenerator generator = new ChunkGenerator(63, (bx, bz) -> ServerLevel.FLOOR_Y);
        StructureStart start = structure.generate(generator, new RandomState(), level.getSeed(), new ChunkPos(x >> 4, z >> 4), level);
        if (!start.isValid()) {
            server.console().line("[place] " + id + " makes no start there");
            return;
        }
        BoundingBox b = start.getBoundingBox();
        for (int cx = b.minX() >> 4; cx <= b.maxX() >> 4; cx++)
            for (int cz = b.minZ() >> 4; cz <= b.maxZ() >> 4; cz++)
                start.placeInChunk(level, new StructureManager(), generator, level.getRandom(), new BoundingBox(cx << 4,
                        level.getMinY() + 1, cz << 4, (cx << 4) + 15, level.getMinY() + level.getHeight() - 1, (cz << 4) + 15), new ChunkPos(cx, cz));
        Map<Block, Integer> kinds = level.countBlocks(b);
        server.console().line("[place] " + id + " in x " + b.minX() + ".." + b.maxX() + ", z " + b.minZ() + ".." + b.maxZ() + ": "
                + kinds.values().stream().mapToInt(Integer::intValue).sum() + " blocks, most "
                + kinds.entrySet().stream().sorted(Map.Entry.<Block, Integer>comparingByValue().reversed()).limit(6)
                .map(e -> e.getValue() + " " + e.getKey()).collect(Collectors.joining(", ")));
        Map<String, Integer> loot = new TreeMap<>();
        for (int cx = b.minX() >> 4; cx <= b.maxX() >> 4; cx++)
            for (int cz = b.minZ() >> 4; cz <= b.maxZ() >> 4; cz++)
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    if (be instanceof RandomizableContainerBlockEntity c) loot.merge(c.getLootTable() == null ? "none" : c.getLootTable().identifier().toString(), 1, Integer::sum);
                    else server.console().line("[place] " + be.getBlockState().getBlock() + " at " + be.getBlockPos()
                            + (be instanceof VaultBlockEntity v ? ", loot " + v.getConfig().lootTable().identifier() : ""));
                }
        server.console().line("[place] chests and barrels by loot table: " + loot);
    }

    /**
     * As the game's /locate structure: the start chunk of the structure nearest the player, asked of the
     * placement of each structure set that holds it.
     */
    private static void locate(MinecraftServer server, Identifier id) {
        ServerLevel level = server.overworld();
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(id);
        if (structure == null) throw new IllegalArgumentException("Unknown structure " + id);
        Registry<StructureSet> sets = level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET);
        BlockPos from = server.player().blockPosition(), best = null;
        for (Identifier setId : sets.keySet()) {
            StructureSet set = sets.getValue(setId);
            if (set.structures().stream().noneMatch(h -> h.value() == structure)
                    || !(set.placement() instanceof RandomSpreadStructurePlacement spread)) continue;
            // Each set is asked only for the one candidate chunk of the spread region that holds
            // the player's chunk, and sets with other placement kinds are skipped. The game's
            // /locate also searches the surrounding regions outward, so this can report none where
            // the game would find a farther one.
            ChunkPos c = spread.getPotentialStructureChunk(level.getSeed(), from.getX() >> 4, from.getZ() >> 4);
            if (!spread.isStructureChunk(level.getGeneratorState(), c.x(), c.z())) continue;
            BlockPos at = new BlockPos(c.x() << 4, 0, c.z() << 4);
            if (best == null || distance(at, from) < distance(best, from)) best = at;
        }
        if (best == null) server.console().line("[locate] no " + id + " in this world");
        else server.console().line("[locate] the nearest " + id + " is at " + best.getX() + ", ~, " + best.getZ() + " ("
                + (int) Math.floor(distance(best, from)) + " blocks away)");
    }

    private static double distance(BlockPos a, BlockPos b) {
        return Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
    }

    /**
     * The stack's tooltip as the inventory screen shows it: the name (in its own style, else its rarity's
     * colour), then each line the item adds, with its style.
     */
    private static void tooltip(MinecraftServer server, ItemStack stack) {
        if (stack.isEmpty()) {
            server.console().line("[tooltip] nothing held");
            return;
        }
        Component name = stack.getHoverName();
        tooltipLine(server, name.getString(), name instanceof MutableComponent m && !m.style().isEmpty() ? m.style()
                : Set.of(stack.get(DataComponents.RARITY).color()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
                line -> tooltipLine(server, line.getString(), line instanceof MutableComponent m ? m.style() : Set.of()), TooltipFlag.NORMAL);
    }

    private static void tooltipLine(MinecraftServer server, String text, Set<ChatFormatting> style) {
        server.console().line("[tooltip] " + text + (style.isEmpty() ? "" : " ("
                + style.stream().map(f -> f.name().toLowerCase(Locale.ROOT)).collect(Collectors.joining(", ")) + ")"));
    }

    /**
     * A right click: on the block the player looks at within 5 blocks, else the held item's use; with a
     * hold time, the item is used for that many ticks and then released.
     */
    private static void use(MinecraftServer server, ServerPlayer p, int held) {
        ServerLevel level = server.overworld();
        ItemStack stack = p.getMainHandItem();
        if (p.getCooldowns().isOnCooldown(stack)) return;
        BlockHitResult hit = level.clip(new ClipContext(p.getEyePosition(), p.getEyePosition().add(p.getLookAngle().scale(5)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        if (held == 0 && hit.getType() == HitResult.Type.BLOCK) {
            var result = p.gameMode.useItemOn(p, level, stack, InteractionHand.MAIN_HAND, hit);
            if (result.consumesAction()) return;
        }
        stack.getItem().use(level, p, InteractionHand.MAIN_HAND);
        if (!p.isUsingItem()) return;
        for (int t = 0; t < held; t++) server.tick();
        p.releaseUsingItem();
    }
}
