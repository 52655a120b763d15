/*
 * Tests the block-breaking enchantments end to end. Each test starts the mod, builds blocks, puts
 * an enchanted tool in the main hand, breaks one block through the player's game mode and counts
 * what stands. Config JSON passed to start sets radii and caps. The lumberjack tests also tick the
 * server to watch leaf decay.
 */
package com.cysalor.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class BreakJobsTest extends HostTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    /**
     * The fill is inclusive along x at y 64, z 0, so line(ore, 0, 3) puts four ores in a row
     * starting at the origin.
     */
    private void line(Block block, int from, int to) {
        fill(new BlockPos(from, 64, 0), new BlockPos(to, 64, 0), block.defaultBlockState());
    }

    /**
     * How many of a vein's three extra ores are left after breaking its first with this pickaxe.
     */
    private long oresLeft(Block ore, Item pickaxe, int enchantmentLevel) throws Exception {
        // Each call starts afresh with the default config and stops at the end, so the several
        // calls in one test see separate levels and separate handler registrations.
        start(null);
        line(ore, 0, 3);
        hold(pickaxe, CysalorEnchantments.ORE_EXTRACT_ID, enchantmentLevel);
        player.gameMode.destroyBlock(ORIGIN);
        stop();
        // Of the four ores, 3 left means only the broken one went and 0 means the whole vein did.
        return count(ore);
    }

    @Test
    void oreExtractBreaksTheConnectedOresOfTheFamilyAndGathersTheirDrops() throws Exception {
        start(null);
        line(Blocks.IRON_ORE, 0, 2);
        level.setBlock(new BlockPos(3, 64, 0), Blocks.DEEPSLATE_IRON_ORE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(0, 65, 0), Blocks.GOLD_ORE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(5, 64, 0), Blocks.IRON_ORE.defaultBlockState(), 3);
        hold(Items.IRON_PICKAXE, CysalorEnchantments.ORE_EXTRACT_ID, 1);

        player.gameMode.destroyBlock(ORIGIN);

        // Only the gold above the origin and the iron at x 5 may stand; the iron at x 5 lies
        // beyond the gap at x 4. The deepslate iron at x 3 goes with the row.
        assertEquals(List.of(Blocks.GOLD_ORE, Blocks.IRON_ORE), level.getBlocks().values().stream().map(s -> s.getBlock())
                .sorted((a, b) -> a.toString().compareTo(b.toString())).toList());
        // All four broken ores must drop inside the origin block's box, where the first one broke.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(ORIGIN), item -> true);
        assertEquals(4, drops.size());
    }

    @Test
    void oreExtractFollowsTheLevelsAndTheToolTiers() throws Exception {
        // Coal goes at level 1, diamond needs level 2 and obsidian needs level 3. Gold with a
        // stone pickaxe stays even at level 3, and stone never goes.
        assertEquals(0, oresLeft(Blocks.COAL_ORE, Items.WOODEN_PICKAXE, 1));
        assertEquals(3, oresLeft(Blocks.DIAMOND_ORE, Items.IRON_PICKAXE, 1));
        assertEquals(0, oresLeft(Blocks.DIAMOND_ORE, Items.IRON_PICKAXE, 2));
        assertEquals(3, oresLeft(Blocks.OBSIDIAN, Items.DIAMOND_PICKAXE, 2));
        assertEquals(0, oresLeft(Blocks.OBSIDIAN, Items.DIAMOND_PICKAXE, 3));
        assertEquals(3, oresLeft(Blocks.GOLD_ORE, Items.STONE_PICKAXE, 3));
        assertEquals(3, oresLeft(Blocks.STONE, Items.DIAMOND_PICKAXE, 3));
    }

    @Test
    void oreExtractStopsAtTheConfiguredRadiusAndBlockCap() throws Exception {
        start("{\"oreExtract\": {\"maxBlocks\": 3, \"maxRadius\": 10}}");
        line(Blocks.COAL_ORE, 0, 9);
        hold(Items.IRON_PICKAXE, CysalorEnchantments.ORE_EXTRACT_ID, 1);
        player.gameMode.destroyBlock(ORIGIN);
        // There are ten ores from x 0 to 9; the cap of 3 extras plus the broken one take four, so
        // 10 - 4 = 6 remain.
        assertEquals(6, count(Blocks.COAL_ORE));
        // Unregisters this start's handlers before the second start registers its own.
        stop();

        start("{\"oreExtract\": {\"maxBlocks\": 20, \"maxRadius\": 2}}");
        line(Blocks.COAL_ORE, 0, 9);
        hold(Items.IRON_PICKAXE, CysalorEnchantments.ORE_EXTRACT_ID, 1);
        player.gameMode.destroyBlock(ORIGIN);
        // Radius 2 admits only x 1 and x 2 besides the origin, so 10 - 3 = 7 remain; the cap of 20
        // is never met.
        assertEquals(7, count(Blocks.COAL_ORE));
    }

    @Test
    void excavationBreaksAFaceInTheFacingOfExcavationBlocksOnly() throws Exception {
        start("{\"excavation\": {\"radius\": 1, \"forwardDepth\": 2}}");
        fill(new BlockPos(-3, 61, -3), new BlockPos(3, 67, 3), Blocks.STONE.defaultBlockState());
        level.setBlock(new BlockPos(1, 65, 0), Blocks.DIRT.defaultBlockState(), 3);
        player.setDirection(Direction.EAST);
        hold(Items.IRON_PICKAXE, CysalorEnchantments.EXCAVATION_ID, 1);

        player.gameMode.destroyBlock(ORIGIN);

        // The 343-block stone box holds 342 stone after the dirt is placed. Facing east, radius 1
        // and depth 2 give a face of y 63 to 65 and z -1 to 1 at x 0 and 1. That is 18 places,
        // less the dirt, so 17 stone go.
        assertEquals(342 - 17, count(Blocks.STONE));
        assertTrue(level.getBlockState(new BlockPos(1, 63, 1)).isAir() && !level.getBlockState(new BlockPos(2, 64, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(1, 65, 0)).is(Blocks.DIRT));
    }

    @Test
    void earthmovingBreaksAFaceOfEarthmovingBlocksUpToTheCap() throws Exception {
        start("{\"earthmoving\": {\"radius\": 1, \"forwardDepth\": 1, \"maxBlocks\": 5}}");
        fill(new BlockPos(-3, 61, -3), new BlockPos(3, 67, 3), Blocks.DIRT.defaultBlockState());
        level.setBlock(new BlockPos(-1, 65, 0), Blocks.STONE.defaultBlockState(), 3);
        hold(Items.IRON_SHOVEL, CysalorEnchantments.EARTHMOVING_ID, 1);

        player.gameMode.destroyBlock(ORIGIN);

        // Five dirt blocks go in all, the broken one included, and the stone stays.
        assertEquals(342 - 5, count(Blocks.DIRT));
        assertTrue(level.getBlockState(new BlockPos(-1, 65, 0)).is(Blocks.STONE));
        assertTrue(level.getBlockState(new BlockPos(0, 64, 1)).is(Blocks.DIRT));
    }

    /**
     * An oak with a branch two blocks off its trunk, a birch touching it, and leaves around the top.
     */
    private void tree() {
        // The 5 by 3 by 5 box holds 75 leaves. The trunk replaces two of them, and the persistent
        // leaf takes one place, which leaves 73 oak leaves.
        fill(new BlockPos(-2, 68, -2), new BlockPos(2, 70, 2), Blocks.OAK_LEAVES.defaultBlockState());
        fill(ORIGIN, new BlockPos(0, 69, 0), Blocks.OAK_LOG.defaultBlockState());
        // This branch touches no other log, yet it is among the 7 oak logs, with the 6 of the
        // trunk, that the first tree test expects felled.
        level.setBlock(new BlockPos(2, 71, 0), Blocks.OAK_LOG.defaultBlockState(), 3);
        level.setBlock(new BlockPos(2, 70, 2), Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true), 3);
        fill(new BlockPos(1, 64, 0), new BlockPos(1, 66, 0), Blocks.BIRCH_LOG.defaultBlockState());
        hold(Items.IRON_AXE, CysalorEnchantments.LUMBERJACK_ID, 1);
    }

    /**
     * Takes the logs that stand, so that only a missed decay check keeps leaves.
     */
    private void clearLogs() {
        // The positions are collected with toList before any setBlock, so the level's block map is
        // not changed while it is being streamed.
        level.getBlocks().entrySet().stream().filter(block -> block.getValue().is(BlockTags.LOGS)).map(Map.Entry::getKey)
                .toList().forEach(pos -> level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3));
    }

    @Test
    void lumberjackFellsTheTreeOfOneWoodAndItsLeavesDecayTwentyTicksOn() throws Exception {
        start(null);
        tree();
        player.gameMode.destroyBlock(ORIGIN);
        assertEquals(0, count(Blocks.OAK_LOG));
        assertEquals(3, count(Blocks.BIRCH_LOG));

        clearLogs();
        // After 19 ticks all 73 leaves stand; the 20th tick takes all but the persistent one.
        for (int tick = 0; tick < 19; tick++) {
            server.tickServer();
        }
        assertEquals(73, count(Blocks.OAK_LEAVES));
        server.tickServer();
        assertEquals(1, count(Blocks.OAK_LEAVES));
    }

    @Test
    void lumberjackStopsAtTheLogCapAndQueuesNoLeavesWithLeavesBeGone() throws Exception {
        start("{\"lumberjack\": {\"maxLogs\": 3}}", "leavesbegone");
        tree();
        player.gameMode.destroyBlock(ORIGIN);
        // Of 7 oak logs, 3 are felled in all under the cap, which leaves 4.
        assertEquals(4, count(Blocks.OAK_LOG));
        clearLogs();
        for (int tick = 0; tick < 20; tick++) {
            server.tickServer();
        }
        // With leavesbegone counted as loaded, all 73 leaves still stand after 20 ticks.
        assertEquals(73, count(Blocks.OAK_LEAVES));
    }

    @Test
    void swiftShearBreaksTheSameBlockInASphereUpToTheCap() throws Exception {
        start("{\"swiftShear\": {\"radius\": 2, \"maxBlocks\": 100}}");
        fill(new BlockPos(-3, 61, -3), new BlockPos(3, 67, 3), Blocks.OAK_LEAVES.defaultBlockState());
        level.setBlock(new BlockPos(1, 64, 0), Blocks.BIRCH_LEAVES.defaultBlockState(), 3);
        hold(Items.SHEARS, CysalorEnchantments.SWIFT_SHEAR_ID, 1);
        player.gameMode.destroyBlock(ORIGIN);
        // The radius 2 sphere holds 33 places: 1 + 6 + 12 + 8 + 6 at squared distance 0 to 4. Less
        // the birch, 32 oak leaves go, while (2, 65, 0), at squared distance 5, stays.
        assertEquals(342 - 32, count(Blocks.OAK_LEAVES));
        assertTrue(level.getBlockState(new BlockPos(1, 64, 0)).is(Blocks.BIRCH_LEAVES));
        assertTrue(level.getBlockState(new BlockPos(2, 65, 0)).is(Blocks.OAK_LEAVES));
        stop();

        start("{\"swiftShear\": {\"radius\": 2, \"maxBlocks\": 4}}");
        fill(new BlockPos(-3, 61, -3), new BlockPos(3, 67, 3), Blocks.OAK_LEAVES.defaultBlockState());
        hold(Items.SHEARS, CysalorEnchantments.SWIFT_SHEAR_ID, 1);
        player.gameMode.destroyBlock(ORIGIN);
        // That is 343 oak leaves, less the broken one and the 4 extras the cap allows.
        assertEquals(343 - 1 - 4, count(Blocks.OAK_LEAVES));
    }
}
