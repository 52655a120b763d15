/*
 * Tests the cultivate enchantment through right-click events. useOnOrigin posts a right click on
 * the origin's top face and returns whether the mod cancelled the event, taking the click as its
 * own. Wheat or dirt is laid out in a 7 by 7 square around the origin, and the tests count mature
 * wheat, farmland and drops afterwards. The last test checks the platform target name.
 */
package com.cysalor.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class UseJobsTest extends HostTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);

    private boolean useOnOrigin() {
        var hit = new BlockHitResult(Vec3.atCenterOf(ORIGIN), Direction.UP, ORIGIN, false);
        // A cancelled event means the mod handled the click; otherwise the held item's own use
        // would follow.
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, hit)).isCanceled();
    }

    private void field(int age) {
        // Places 49 wheat at y 64, x and z from -3 to 3, all at the given age.
        fill(new BlockPos(-3, 64, -3), new BlockPos(3, 64, 3), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, age));
    }

    private long matureWheat() {
        // Age 7 is the mature age counted by these tests.
        return level.getBlocks().values().stream().filter(state -> state.is(Blocks.WHEAT) && state.getValue(CropBlock.AGE) == 7).count();
    }

    @Test
    void cultivateHarvestsAndReplantsTheMatureCropsOfItsSquare() throws Exception {
        start(null);
        field(7);
        // With one crop at age 6, 48 of the 49 are mature.
        level.setBlock(new BlockPos(1, 64, 1), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 6), 3);
        hold(Items.IRON_HOE, CysalorEnchantments.CULTIVATE_ID, 3);

        assertTrue(useOnOrigin());

        // Harvested crops are replanted below age 7 and the wheat count stays 49. The figures fit
        // a 5 by 5 square around the origin: 25 crops, less the age-6 one, give 24 harvests and 24
        // drops.
        assertEquals(48 - 24, matureWheat());
        assertEquals(49, count(Blocks.WHEAT));
        assertEquals(24, level.getEntitiesOfClass(ItemEntity.class, new AABB(ORIGIN).inflate(3), item -> true).size());
    }

    @Test
    void cultivateHarvestsOnlyTheClickedCropAtLevelOneAndPassesOnAnImmatureOne() throws Exception {
        start(null);
        field(7);
        hold(Items.IRON_HOE, CysalorEnchantments.CULTIVATE_ID, 1);
        assertTrue(useOnOrigin());
        // Level 1 replants only the clicked crop, so 49 mature become 48.
        assertEquals(48, matureWheat());

        // The origin is now immature, so the mod does not cancel the event and nothing changes.
        assertFalse(useOnOrigin());
        assertEquals(48, matureWheat());
    }

    @Test
    void cultivateTillsTheSquareFromLevelTwoAndPassesAtLevelOne() throws Exception {
        start(null);
        fill(new BlockPos(-3, 64, -3), new BlockPos(3, 64, 3), Blocks.DIRT.defaultBlockState());
        level.setBlock(new BlockPos(1, 65, 1), Blocks.STONE.defaultBlockState(), 3);
        hold(Items.IRON_HOE, CysalorEnchantments.CULTIVATE_ID, 1);
        // Level 1 does not till, so the event passes and no farmland appears.
        assertFalse(useOnOrigin());
        assertEquals(0, count(Blocks.FARMLAND));

        hold(Items.IRON_HOE, CysalorEnchantments.CULTIVATE_ID, 2);
        assertTrue(useOnOrigin());
        // The figures fit a 3 by 3 square: nine dirt blocks, less the one under the stone, give 8
        // farmland.
        assertEquals(8, count(Blocks.FARMLAND));
        assertTrue(level.getBlockState(new BlockPos(1, 64, 1)).is(Blocks.DIRT));
    }

    @Test
    void platformMethodsNameTheNeoForgeTarget() {
        assertEquals("neoforge",
                architectury_inject_cronixenchantments_common_d172e587f1a049ad8009e7a2cae25a98_1a8169b70efab5ea2ac9d9a5f1ab0125f5f679ce8e02d81397e21430603e5feacronixenchantmentscommon013devjar
                        .PlatformMethods.getCurrentTarget());
    }
}
