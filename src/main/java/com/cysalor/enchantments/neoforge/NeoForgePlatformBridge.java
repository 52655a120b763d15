/*
 * Implements the platform bridge for NeoForge. The config directory comes from FML's paths, and
 * whether a mod is present comes from the loaded mod list. An extra block break is reported by
 * posting a block break event on the NeoForge event bus.
 */
package com.cysalor.enchantments.neoforge;

import com.cysalor.enchantments.platform.PlatformBridge;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * NeoForge side of the platform bridge, registered as a service provider.
 */
public final class NeoForgePlatformBridge implements PlatformBridge {

    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /**
     * Other mods hear of the extra break as a player's BreakEvent.
     */
    @Override
    public void notifyExtraBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        // The event carries the level, position, state and player; the block entity is not part of
        // it.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player));
    }
}
