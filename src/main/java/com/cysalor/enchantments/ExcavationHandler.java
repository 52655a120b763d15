/*
 * Clears extra blocks in an upright slab ahead of the player when an excavation-enchanted pickaxe
 * breaks a block in the excavation_blocks tag. onBlockBreak returns early unless it is on the
 * server side, not nested, used by a ServerPlayer holding a pickaxe with a positive excavation
 * level, and breaking a tagged block. Only then does it call excavateArea under the EXCAVATING
 * flag. excavateArea reads radius, depth and cap from CysalorConfig and destroys each harvestable
 * tagged block with drops. When jobsplus is loaded, it also forwards each break through
 * PlatformServices.
 */
package com.cysalor.enchantments;

import com.cysalor.enchantments.platform.PlatformServices;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class ExcavationHandler {
    // Guards against re-entry while the extra blocks broken here fire their own break events
    private static final ThreadLocal<Boolean> EXCAVATING = ThreadLocal.withInitial(() -> false);
    /**
     * Membership in this tag gates both the origin block and each block in the area.
     */
    private static final TagKey<Block> EXCAVATION_BLOCKS =
        TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("cysalor_enchantments", "excavation_blocks"));

    private ExcavationHandler() {
    }

    public static void onBlockBreak(Level world, Player player, BlockPos pos, BlockState state) {
        if (world.isClientSide() || EXCAVATING.get() || !(player instanceof ServerPlayer)) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        if (!stack.is(ItemTags.PICKAXES)) {
            return;
        }

        // If the excavation ID is not registered in this world, get returns empty and the handler
        // stops.
        Holder<Enchantment> entry = world.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .get(CysalorEnchantments.EXCAVATION_ID)
            .orElse(null);
        if (entry == null) {
            return;
        }
        // The level is only tested for being positive; the area size comes from the config, not
        // from the level.
        int level = EnchantmentHelper.getItemEnchantmentLevel(entry, stack);
        if (level <= 0) {
            return;
        }

        if (!state.is(EXCAVATION_BLOCKS)) {
            return;
        }

        // The flag is cleared in finally so that a thrown exception cannot block excavation for
        // every later break on this thread.
        EXCAVATING.set(true);
        try {
            excavateArea(world, (ServerPlayer) player, pos, stack);
        } finally {
            EXCAVATING.set(false);
        }
    }

    private static void excavateArea(Level world, ServerPlayer player, BlockPos origin, ItemStack stack) {
        CysalorConfig config = CysalorConfig.get();
        int radius = config.getExcavationRadius();
        int forwardDepth = config.getExcavationForwardDepth();
        int maxBlocks = config.getExcavationMaxBlocks();
        int broken = 0;

        // The player's horizontal facing sets the slab, so looking up or down does not tilt it.
        Direction forward = player.getDirection();
        Direction left = forward.getCounterClockWise();
        Direction right = forward.getClockWise();

        // Walks a plane perpendicular to the player's facing, repeated forwardDepth blocks deep
        for (int forwardStep = 0; forwardStep < forwardDepth && broken < maxBlocks; forwardStep++) {
            // The cap is rechecked in every loop condition, and only successful destroys raise it.
            // Example: radius 2 and depth 1 visit 5 by 5, so 25 positions, with the origin visited
            // at forwardStep 0, dy 0, side 0.
            for (int dy = -radius; dy <= radius && broken < maxBlocks; dy++) {
                for (int side = -radius; side <= radius && broken < maxBlocks; side++) {
                    BlockPos current = origin.relative(forward, forwardStep).offset(0, dy, 0);
                    if (side < 0) {
                        current = current.relative(left, -side);
                    } else if (side > 0) {
                        current = current.relative(right, side);
                    }
                    BlockState currentState = world.getBlockState(current);
                    if (!currentState.is(EXCAVATION_BLOCKS)) {
                        continue;
                    }
                    // Tagged blocks this pickaxe cannot harvest are skipped and do not count
                    // toward the cap.
                    if (!stack.isCorrectToolForDrops(currentState)) {
                        continue;
                    }
                    // The block entity is captured before destruction removes it, for the
                    // notification below.
                    var blockEntity = world.getBlockEntity(current);
                    // Drops are spawned, and a false return leaves broken unchanged.
                    if (world.destroyBlock(current, true, player)) {
                        broken++;
                        if (PlatformServices.get().isModLoaded("jobsplus")) {
                            BlockPos extraPos = current.immutable();
                            CysalorEventContext.runAsExtraBlockBreak(() ->
                                PlatformServices.get().notifyExtraBlockBreak(world, player, extraPos, currentState, blockEntity)
                            );
                        }
                    }
                }
            }
        }
    }
}
