/*
 * Turns one pickaxe break of an ore or obsidian block into a breadth-first sweep through connected
 * blocks of the same ore family. How far the sweep reaches depends on the tool's level of the
 * enchantment looked up by `ORE_EXTRACT_ID`. `onBlockBreak` checks the player, tool, enchantment
 * level, block tier and tool tier, then raises a per-thread flag around `veinMine` so a nested
 * call on the same thread returns at once. `veinMine` spreads from the origin through the six face
 * neighbours, limited by a configured radius and block count, destroying each match with drops and
 * moving nearby drops and orbs to the origin. Afterwards, durability the tool lost during the
 * sweep beyond about four points per five blocks is handed back.
 */
package com.cysalor.enchantments;

import com.cysalor.enchantments.platform.PlatformServices;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class VeinminerHandler {

    /**
     * Per-thread re-entry guard: it is true only while `veinMine` runs inside `onBlockBreak`, and
     * it is tested first, so a break raised during the sweep cannot start a second sweep.
     */
    private static final ThreadLocal<Boolean> VEINING = ThreadLocal.withInitial(() -> false);

    /**
     * Each family set groups the blocks that count as one vein, so stone and deepslate variants
     * mine together. The same set object serves as the value in `BLOCK_FAMILIES` and as the match
     * test in `veinMine`.
     */
    private static final Set<Block> COPPER_FAMILY = Set.of(Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE);
    private static final Set<Block> COAL_FAMILY = Set.of(Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE);
    private static final Set<Block> IRON_FAMILY = Set.of(Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE);
    private static final Set<Block> GOLD_FAMILY = Set.of(Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, Blocks.NETHER_GOLD_ORE);
    private static final Set<Block> REDSTONE_FAMILY = Set.of(Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE);
    private static final Set<Block> LAPIS_FAMILY = Set.of(Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE);
    private static final Set<Block> DIAMOND_FAMILY = Set.of(Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);
    private static final Set<Block> EMERALD_FAMILY = Set.of(Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE);
    private static final Set<Block> NETHER_QUARTZ_FAMILY = Set.of(Blocks.NETHER_QUARTZ_ORE);
    private static final Set<Block> ANCIENT_DEBRIS_FAMILY = Set.of(Blocks.ANCIENT_DEBRIS);
    private static final Set<Block> OBSIDIAN_FAMILY = Set.of(Blocks.OBSIDIAN, Blocks.CRYING_OBSIDIAN);

    /**
     * Tier sets used by `isAllowedBlock`: level 1 allows only this set, level 2 adds
     * `LEVEL_2_BLOCKS`, and level 3 and above adds `LEVEL_3_BLOCKS`.
     */
    private static final Set<Block> LEVEL_1_BLOCKS = Set.of(
            Blocks.COPPER_ORE,
            Blocks.DEEPSLATE_COPPER_ORE,
            Blocks.COAL_ORE,
            Blocks.DEEPSLATE_COAL_ORE,
            Blocks.IRON_ORE,
            Blocks.DEEPSLATE_IRON_ORE,
            Blocks.GOLD_ORE,
            Blocks.DEEPSLATE_GOLD_ORE,
            Blocks.NETHER_GOLD_ORE
    );

    private static final Set<Block> LEVEL_2_BLOCKS = Set.of(
            Blocks.DIAMOND_ORE,
            Blocks.DEEPSLATE_DIAMOND_ORE,
            Blocks.EMERALD_ORE,
            Blocks.DEEPSLATE_EMERALD_ORE,
            Blocks.REDSTONE_ORE,
            Blocks.DEEPSLATE_REDSTONE_ORE,
            Blocks.LAPIS_ORE,
            Blocks.DEEPSLATE_LAPIS_ORE
    );

    private static final Set<Block> LEVEL_3_BLOCKS = Set.of(
            Blocks.NETHER_QUARTZ_ORE,
            Blocks.ANCIENT_DEBRIS,
            Blocks.OBSIDIAN,
            Blocks.CRYING_OBSIDIAN
    );

    /**
     * Maps every member block to its whole family set. Static fields initialise in textual order,
     * so this field must stay below the family constants, or `registerFamily` would iterate null
     * sets.
     */
    private static final Map<Block, Set<Block>> BLOCK_FAMILIES = buildBlockFamilies();

    private VeinminerHandler() {
        // Utility class
    }

    /**
     * Handle block break for veinminer enchantment.
     */
    public static void onBlockBreak(Level world, Player player, BlockPos pos, BlockState state) {
        // Client worlds, calls nested inside a running sweep and non-server players are ignored.
        if (world.isClientSide() || VEINING.get() || !(player instanceof ServerPlayer)) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        if (!stack.is(ItemTags.PICKAXES)) {
            return;
        }

        // `get` returns an `Optional`, so an enchantment id missing from the registry makes the
        // handler do nothing instead of throwing.
        Holder<Enchantment> entry = world.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .get(CysalorEnchantments.ORE_EXTRACT_ID)
                .orElse(null);
        if (entry == null) {
            return;
        }

        // The level is 0 when the stack lacks the enchantment, which ends the handler here.
        int level = EnchantmentHelper.getItemEnchantmentLevel(entry, stack);
        if (level <= 0) {
            return;
        }

        Block targetBlock = state.getBlock();
        // `family` is null for blocks in no family, such as stone; the tier check then rejects,
        // for example, diamond ore with a level 1 enchantment.
        Set<Block> family = BLOCK_FAMILIES.get(targetBlock);
        if (family == null || !isAllowedBlock(level, targetBlock)) {
            return;
        }
        // The origin block must drop with this tool; a stone pickaxe on diamond ore fails here, so
        // no sweep starts.
        if (!stack.isCorrectToolForDrops(state)) {
            return;
        }

        // Damage is sampled before the sweep, so the later difference is exactly the durability
        // the sweep consumed.
        boolean isDamageable = stack.isDamageableItem();
        int damageBefore = isDamageable ? stack.getDamageValue() : 0;

        VEINING.set(true);
        try {
            int extraBroken = veinMine(world, (ServerPlayer) player, pos, family, stack);
            // The refund is skipped when nothing extra was broken, the item takes no damage, or
            // the stack emptied during the sweep.
            if (extraBroken > 0 && isDamageable && !stack.isEmpty()) {
                int damageAfter = stack.getDamageValue();
                int actualDamage = Math.max(0, damageAfter - damageBefore);
                int totalBlocks = extraBroken + 1;
                // Target cost is ceil(blocks × 4/5), counting the origin. With 9 extra blocks,
                // total is 10 and desired is 8; if the sweep cost 10, refund is 2. The `max` calls
                // keep the refund and the resulting damage non-negative.
                int desiredDamage = (int) Math.ceil(totalBlocks * 4.0 / 5.0);
                int refund = Math.max(0, actualDamage - desiredDamage);
                if (refund > 0) {
                    stack.setDamageValue(Math.max(0, damageAfter - refund));
                }
            }
        } finally {
            // Done in `finally` so an exception during the sweep cannot leave the flag set, which
            // would block vein mining on this thread for good.
            VEINING.set(false);
        }
    }

    /**
     * Higher levels include lower tiers. Level 3 with iron ore fails the first two tests and
     * passes the last; level 2 with nether quartz ore returns false.
     */
    private static boolean isAllowedBlock(int level, Block block) {
        if (level >= 3 && LEVEL_3_BLOCKS.contains(block)) {
            return true;
        }
        if (level >= 2 && LEVEL_2_BLOCKS.contains(block)) {
            return true;
        }
        return LEVEL_1_BLOCKS.contains(block);
    }

    /**
     * Perform the vein mining operation.
     */
    private static int veinMine(Level world, ServerPlayer player, BlockPos origin, Set<Block> family, ItemStack stack) {
        // Breadth-first search: the queue may hold a position more than once, and `visited` drops
        // the repeats when they are polled.
        Queue<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(origin);

        int broken = 0;
        // The radius is Euclidean and compared squared. With radius 3 the limit is 9, so offset
        // (2,2,1) at 9 is kept and (2,2,2) at 12 is skipped.
        int maxRadius = CysalorConfig.get().getOreExtractMaxRadius();
        int maxDistanceSq = maxRadius * maxRadius;
        int maxBlocks = CysalorConfig.get().getOreExtractMaxBlocks();

        // The loop stops when the frontier empties or when `broken` reaches the configured
        // maximum.
        while (!queue.isEmpty() && broken < maxBlocks) {
            BlockPos current = queue.poll();
            if (!visited.add(current)) {
                continue;
            }

            if (squaredDistance(current, origin) > maxDistanceSq) {
                continue;
            }

            // The origin was already broken by the triggering break, so it is neither destroyed
            // nor counted; only its six neighbours are queued.
            if (current.equals(origin)) {
                for (Direction direction : Direction.values()) {
                    queue.add(current.relative(direction));
                }
                continue;
            }

            BlockState state = world.getBlockState(current);
            // Only blocks of the origin's family continue, so a sweep started on iron ore takes
            // deepslate iron ore but never copper ore.
            if (!family.contains(state.getBlock())) {
                continue;
            }
            if (!stack.isCorrectToolForDrops(state)) {
                continue;
            }

            // The block entity is read before `destroyBlock` removes the block, so the notifier
            // still receives it.
            BlockEntity blockEntity = world.getBlockEntity(current);
            if (world.destroyBlock(current, true, player)) {
                moveDropsToOrigin(world, current, origin);
                // Extra breaks are reported only when the `"jobsplus"` mod is loaded. The report
                // runs inside `runAsExtraBlockBreak`, and `NeoForgeEventHandlers.onBlockBreak`
                // returns early whenever `isExtraBlockBreak` is true.
                if (PlatformServices.get().isModLoaded("jobsplus")) {
                    BlockPos extraPos = current.immutable();
                    CysalorEventContext.runAsExtraBlockBreak(() ->
                            PlatformServices.get().notifyExtraBlockBreak(
                                    world,
                                    player,
                                    extraPos,
                                    state,
                                    blockEntity));
                }
            }
            // Each matching position is counted and expanded whether or not `destroyBlock`
            // returned true. Non-matching blocks are never expanded, so the sweep follows
            // connected vein blocks only.
            broken++;
            for (Direction direction : Direction.values()) {
                queue.add(current.relative(direction));
            }
        }

        return broken;
    }

    /**
     * No block sits in two families, so the order of registration does not change the result.
     */
    private static Map<Block, Set<Block>> buildBlockFamilies() {
        Map<Block, Set<Block>> families = new HashMap<>();
        registerFamily(families, COPPER_FAMILY);
        registerFamily(families, COAL_FAMILY);
        registerFamily(families, IRON_FAMILY);
        registerFamily(families, GOLD_FAMILY);
        registerFamily(families, REDSTONE_FAMILY);
        registerFamily(families, LAPIS_FAMILY);
        registerFamily(families, DIAMOND_FAMILY);
        registerFamily(families, EMERALD_FAMILY);
        registerFamily(families, NETHER_QUARTZ_FAMILY);
        registerFamily(families, ANCIENT_DEBRIS_FAMILY);
        registerFamily(families, OBSIDIAN_FAMILY);
        return families;
    }

    private static void registerFamily(Map<Block, Set<Block>> families, Set<Block> family) {
        for (Block block : family) {
            families.put(block, family);
        }
    }

    /**
     * Squared distance avoids a square root and matches `maxDistanceSq`.
     */
    private static int squaredDistance(BlockPos a, BlockPos b) {
        int dx = a.getX() - b.getX();
        int dy = a.getY() - b.getY();
        int dz = a.getZ() - b.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Pulls loose items and experience orbs near a broken block to the centre of the origin block
     * and stops them, so the vein's drops pile up in one place.
     */
    private static void moveDropsToOrigin(Level world, BlockPos from, BlockPos origin) {
        if (world.isClientSide()) {
            return;
        }
        // The unit box of the block grown by 1.5 on every side gives a 4×4×4 region. Any item or
        // orb inside it is moved, not only those from this break.
        AABB box = new AABB(from).inflate(1.5);
        for (ItemEntity entity : world.getEntitiesOfClass(ItemEntity.class, box, item -> true)) {
            entity.setPos(origin.getX() + 0.5, origin.getY() + 0.5, origin.getZ() + 0.5);
            entity.setDeltaMovement(0, 0, 0);
        }
        for (ExperienceOrb entity : world.getEntitiesOfClass(ExperienceOrb.class, box, orb -> true)) {
            entity.setPos(origin.getX() + 0.5, origin.getY() + 0.5, origin.getZ() + 0.5);
            entity.setDeltaMovement(0, 0, 0);
        }
    }

}
