/*
 * Breaks extra blocks in an upright slab in front of the player when an earthmoving-enchanted
 * shovel breaks a block in the earthmoving_blocks tag. onBlockBreak runs a chain of early-return
 * checks and calls earthmoveArea only when every one passes, with the EARTHMOVING flag set for the
 * current thread. earthmoveArea takes its size and block cap from CysalorConfig and destroys each
 * matching block with drops. When jobsplus is loaded, it also reports each extra break through
 * PlatformServices inside CysalorEventContext.runAsExtraBlockBreak.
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

public final class EarthmovingHandler {
    // Guards against re-entry while the extra blocks broken here fire their own break events
    private static final ThreadLocal<Boolean> EARTHMOVING = ThreadLocal.withInitial(() -> false);
    /**
     * This tag is checked for the broken block and for every candidate in the area, so blocks
     * outside it are never touched.
     */
    private static final TagKey<Block> EARTHMOVING_BLOCKS =
        TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("cysalor_enchantments", "earthmoving_blocks"));

    private EarthmovingHandler() {
    }

    public static void onBlockBreak(Level world, Player player, BlockPos pos, BlockState state) {
        // Requiring ServerPlayer here is what lets the later cast succeed.
        if (world.isClientSide() || EARTHMOVING.get() || !(player instanceof ServerPlayer)) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        if (!stack.is(ItemTags.SHOVELS)) {
            return;
        }

        // An ID missing from the enchantment registry yields null, and the handler then does
        // nothing.
        Holder<Enchantment> entry = world.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .get(CysalorEnchantments.EARTHMOVING_ID)
            .orElse(null);
        if (entry == null) {
            return;
        }
        // Only a positive level matters; the area size comes from the config, not from the level.
        int level = EnchantmentHelper.getItemEnchantmentLevel(entry, stack);
        if (level <= 0) {
            return;
        }

        if (!isEarthmovingBlock(state)) {
            return;
        }

        // Resetting in finally keeps an exception from leaving the flag true, which would make
        // every later break on this thread return early.
        EARTHMOVING.set(true);
        try {
            earthmoveArea(world, (ServerPlayer) player, pos, stack);
        } finally {
            EARTHMOVING.set(false);
        }
    }

    private static void earthmoveArea(Level world, ServerPlayer player, BlockPos origin, ItemStack stack) {
        CysalorConfig config = CysalorConfig.get();
        int radius = config.getEarthmovingRadius();
        int forwardDepth = config.getEarthmovingForwardDepth();
        int maxBlocks = config.getEarthmovingMaxBlocks();
        int broken = 0;

        // getDirection is a horizontal facing, so the slab stays upright whatever the pitch.
        Direction forward = player.getDirection();
        Direction left = forward.getCounterClockWise();
        Direction right = forward.getClockWise();

        // Walks a plane perpendicular to the player's facing, repeated forwardDepth blocks deep
        for (int forwardStep = 0; forwardStep < forwardDepth && broken < maxBlocks; forwardStep++) {
            // Each loop also stops once broken reaches maxBlocks, and only successful destroys
            // count. Example: radius 1 and depth 2 give 3 by 3 by 2, so 18 positions, starting
            // with the origin itself.
            for (int dy = -radius; dy <= radius && broken < maxBlocks; dy++) {
                for (int side = -radius; side <= radius && broken < maxBlocks; side++) {
                    // Offsets stack from the origin: forwardStep ahead, dy vertically, then
                    // sideways, so side -2 lands two blocks to the player's left.
                    BlockPos current = origin.relative(forward, forwardStep).offset(0, dy, 0);
                    if (side < 0) {
                        current = current.relative(left, -side);
                    } else if (side > 0) {
                        current = current.relative(right, side);
                    }
                    BlockState currentState = world.getBlockState(current);
                    if (!isEarthmovingBlock(currentState)) {
                        continue;
                    }
                    if (!stack.isCorrectToolForDrops(currentState)) {
                        continue;
                    }
                    // The block entity is read before destroyBlock removes the block, so the
                    // notification still gets the entity that was there.
                    var blockEntity = world.getBlockEntity(current);
                    // Passing true drops the block's items. A false return leaves the counter
                    // unchanged.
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

    private static boolean isEarthmovingBlock(BlockState state) {
        return state.is(EARTHMOVING_BLOCKS);
    }
}
