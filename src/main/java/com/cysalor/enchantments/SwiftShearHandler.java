/*
 * Shears every other block of the same type within a sphere around the broken block when shears
 * carrying the swift shear enchantment break it. onBlockBreak checks side, re-entry, player type,
 * item and enchantment level, then calls shearArea under the SWIFT_SHEARING flag. shearArea takes
 * its radius and block cap from CysalorConfig and destroys matches with drops. When jobsplus is
 * loaded, it also reports each extra break through PlatformServices inside
 * CysalorEventContext.runAsExtraBlockBreak.
 */
package com.cysalor.enchantments;

import com.cysalor.enchantments.platform.PlatformServices;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class SwiftShearHandler {
    // Guards against re-entry while the extra blocks broken here fire their own break events
    private static final ThreadLocal<Boolean> SWIFT_SHEARING = ThreadLocal.withInitial(() -> false);

    private SwiftShearHandler() {
    }

    /**
     * Unlike the other handlers, this one has no block tag check: any block broken by enchanted
     * shears starts the sweep.
     */
    public static void onBlockBreak(Level world, Player player, BlockPos pos, BlockState state) {
        if (world.isClientSide() || SWIFT_SHEARING.get() || !(player instanceof ServerPlayer)) {
            return;
        }

        ItemStack stack = player.getMainHandItem();
        if (!stack.is(Items.SHEARS)) {
            return;
        }

        Holder<Enchantment> entry = world.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .get(CysalorEnchantments.SWIFT_SHEAR_ID)
            .orElse(null);
        if (entry == null) {
            return;
        }
        // Only a positive level matters; radius and cap come from the config.
        int level = EnchantmentHelper.getItemEnchantmentLevel(entry, stack);
        if (level <= 0) {
            return;
        }

        // The flag is cleared in finally, so an exception cannot leave every later shear on this
        // thread ignored.
        SWIFT_SHEARING.set(true);
        try {
            shearArea(world, (ServerPlayer) player, pos, state, stack);
        } finally {
            SWIFT_SHEARING.set(false);
        }
    }

    /**
     * Blocks are matched by Block alone, so any state of the origin's block type qualifies. No
     * harvest-tool check is made here, unlike the other handlers.
     */
    private static void shearArea(Level world, ServerPlayer player, BlockPos origin, BlockState originState, ItemStack stack) {
        Block originBlock = originState.getBlock();
        CysalorConfig config = CysalorConfig.get();
        int radius = config.getSwiftShearRadius();
        int maxBlocks = config.getSwiftShearMaxBlocks();
        int broken = 0;
        // Comparing squared distances avoids square roots. Example: with radius 2, offset (2,0,0)
        // gives 4 and is inside, while (2,2,0) gives 8 and is skipped.
        int radiusSquared = radius * radius;

        // Breaks blocks of the same type within a sphere around the origin
        for (int dx = -radius; dx <= radius && broken < maxBlocks; dx++) {
            for (int dy = -radius; dy <= radius && broken < maxBlocks; dy++) {
                for (int dz = -radius; dz <= radius && broken < maxBlocks; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radiusSquared) {
                        continue;
                    }
                    BlockPos current = origin.offset(dx, dy, dz);
                    // The origin is skipped, so only the surrounding blocks are destroyed here.
                    if (current.equals(origin)) {
                        continue;
                    }
                    BlockState currentState = world.getBlockState(current);
                    if (!currentState.is(originBlock)) {
                        continue;
                    }
                    // The block entity is read before destroyBlock removes it, so the notification
                    // still has it.
                    var blockEntity = world.getBlockEntity(current);
                    // Drops are spawned, and only a successful destroy counts toward maxBlocks;
                    // the loop conditions stop the sweep once the cap is reached.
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
