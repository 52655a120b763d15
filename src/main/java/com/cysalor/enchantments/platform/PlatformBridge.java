package com.cysalor.enchantments.platform;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Loader-specific operations required by the enchantment logic.
 */
public interface PlatformBridge {

    /**
     * Implementations are found through ServiceLoader in PlatformServices, so one must be
     * registered as a service provider.
     */
    Path getConfigDir();

    boolean isModLoaded(String modId);

    /**
     * Gives the active mods a chance to react to a block being broken as extra mined blocks.
     */
    void notifyExtraBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
}
