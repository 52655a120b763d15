/*
 * Runs the area effect of a cultivate-enchanted hoe when a player right-clicks a block, and only
 * on the server. If the clicked block is a fully grown crop, every mature crop in a square at that
 * height is harvested and replanted, at any enchantment level. Otherwise, from level 2 upward, the
 * clicked block and then the square around it are tilled by replaying the hoe's own useOn with a
 * made-up top-face hit. CysalorConfig supplies the square's half-width for each level. A
 * thread-local flag covers the whole action, so a nested onUseBlock on the same thread returns
 * PASS instead of starting another area.
 */
package com.cysalor.enchantments;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class CultivateHandler {
    /**
     * True only while onUseBlock is carrying out an area action on this thread. The finally block
     * resets it, so an exception thrown mid-area cannot leave it stuck at true.
     */
    private static final ThreadLocal<Boolean> CULTIVATING = ThreadLocal.withInitial(() -> false);

    private CultivateHandler() {
    }

    public static InteractionResult onUseBlock(Player player, Level world, InteractionHand hand, BlockHitResult hit) {
        // Client-side calls, nested calls and non-server players all return PASS. The ServerPlayer
        // binding is needed later because harvestArea computes drops for a ServerPlayer.
        if (world.isClientSide() || CULTIVATING.get() || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ItemTags.HOES)) {
            return InteractionResult.PASS;
        }
        // If the world's enchantment registry has no entry for the cultivate id, the click returns
        // PASS instead of throwing.
        Holder<Enchantment> entry = world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
            .get(CysalorEnchantments.CULTIVATE_ID).orElse(null);
        if (entry == null) {
            return InteractionResult.PASS;
        }
        int level = EnchantmentHelper.getItemEnchantmentLevel(entry, stack);
        // A level of 0 means the held hoe lacks the enchantment.
        if (level <= 0) {
            return InteractionResult.PASS;
        }

        BlockPos origin = hit.getBlockPos();
        BlockState originState = world.getBlockState(origin);
        // With the default config, level 1 gives radius 0 (only the clicked block), level 2 gives
        // 1 (a 3x3 square) and level 3 gives 2 (a 5x5 square).
        int radius = CysalorConfig.get().getCultivateRadius(level);

        CULTIVATING.set(true);
        try {
            // Harvesting wins over tilling whenever the clicked block is a mature crop. A level-1
            // hoe on any other block falls through to the final PASS.
            if (isMatureCrop(originState)) {
                int harvested = harvestArea(world, serverPlayer, origin, radius, stack);
                // SUCCESS is returned only when at least one crop was harvested. The origin is
                // mature, so this normally counts at least 1.
                return harvested > 0 ? InteractionResult.SUCCESS : InteractionResult.PASS;
            }
            if (level >= 2) {
                int tilled = tillArea(world, player, hand, origin, radius);
                return tilled > 0 ? InteractionResult.SUCCESS : InteractionResult.PASS;
            }
            return InteractionResult.PASS;
        } finally {
            CULTIVATING.set(false);
        }
    }

    /**
     * Non-crop blocks always give false. A CropBlock counts as mature once its age reaches its
     * maximum age.
     */
    private static boolean isMatureCrop(BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            return crop.getAge(state) >= crop.getMaxAge();
        }
        return false;
    }

    /**
     * Scans every column of the (2r+1) x (2r+1) square but only at the origin's Y, so crops one
     * block higher or lower are skipped. For example, radius 1 checks 9 positions and returns how
     * many of them held mature crops.
     */
    private static int harvestArea(Level world, ServerPlayer player, BlockPos origin, int radius,
            ItemStack stack) {
        int harvested = 0;
        int y = origin.getY();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos current = new BlockPos(origin.getX() + dx, y, origin.getZ() + dz);
                BlockState state = world.getBlockState(current);
                if (isMatureCrop(state)) {
                    // The player and hoe are passed so drops are worked out with the tool in use.
                    // The crop is then reset to its default state to replant it, and UPDATE_ALL
                    // updates neighbours and clients.
                    Block.dropResources(state, world, current, world.getBlockEntity(current), player, stack);
                    // The cast cannot fail, because isMatureCrop returns true only for CropBlock
                    // states.
                    CropBlock crop = (CropBlock) state.getBlock();
                    world.setBlock(current, crop.defaultBlockState(), Block.UPDATE_ALL);
                    harvested++;
                }
            }
        }
        return harvested;
    }

    /**
     * Tills the origin first. If that fails, nothing else is tried and 0 is returned, so the area
     * never spreads from a block that would not till. Each surrounding position at the same Y then
     * gets its own useOn call, and only successful ones are counted. Radius 0 yields at most 1.
     */
    private static int tillArea(Level world, Player player, InteractionHand hand, BlockPos origin,
            int radius) {
        int tilled = 0;
        ItemStack stack = player.getItemInHand(hand);
        
        // Till the origin block
        if (!tillSingle(player, hand, stack, origin)) {
            return 0;
        }
        tilled++;

        // Till surrounding blocks
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos current = origin.offset(dx, 0, dz);
                // The origin was already tilled above, so skipping it avoids a second useOn there.
                if (current.equals(origin)) {
                    continue;
                }
                
                Vec3 hitPos = Vec3.atCenterOf(current);
                // The synthetic hit is on the top face at the block centre, so each block is
                // treated as if the player clicked its upper side.
                BlockHitResult hit = new BlockHitResult(hitPos, Direction.UP, current, false);
                UseOnContext context = new UseOnContext(player, hand, hit);
                InteractionResult result = stack.getItem().useOn(context);
                if (isSuccess(result)) {
                    tilled++;
                }
            }
        }
        return tilled;
    }

    /**
     * Uses the same synthetic top-face hit as the loop in tillArea, applied to a single position.
     */
    private static boolean tillSingle(Player player, InteractionHand hand, ItemStack stack, BlockPos pos) {
        Vec3 hitPos = Vec3.atCenterOf(pos);
        BlockHitResult hit = new BlockHitResult(hitPos, Direction.UP, pos, false);
        UseOnContext context = new UseOnContext(player, hand, hit);
        return isSuccess(stack.getItem().useOn(context));
    }

    /**
     * Any result other than PASS or FAIL counts as a success here, SUCCESS included.
     */
    private static boolean isSuccess(InteractionResult result) {
        return result != InteractionResult.PASS && result != InteractionResult.FAIL;
    }
}
