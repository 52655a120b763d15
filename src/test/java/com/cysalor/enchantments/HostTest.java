/*
 * Gives each test a fresh mod start inside a temporary game directory. start points FML's game
 * directory there, optionally writes the config, constructs the mod with the named other mods
 * counted as loaded, and builds a server, its overworld and a player. The helpers enchant the held
 * item, fill boxes and count blocks in that level. stop unregisters the mod's event handlers after
 * each test, so the next start registers them afresh.
 */
package com.cysalor.enchantments;

import com.cysalor.enchantments.neoforge.CysalorEnchantmentsNeoForge;
import com.cysalor.enchantments.neoforge.NeoForgeEventHandlers;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the mod as NeoForge does, in a game directory of its own, with one server, level and
 * player on the host stand-ins.
 */
abstract class HostTest {
    /**
     * JUnit gives each test method a new directory, so the config file is missing unless start
     * writes one.
     */
    @TempDir
    Path gameDir;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    /**
     * Writes the config file first when one is given, as a user would.
     */
    void start(String config, String... otherMods) throws Exception {
        // Set before the mod is constructed, so the config directory resolves under gameDir, where
        // configFile looks.
        System.setProperty("fml.gameDir", gameDir.toString());
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        ModLoader.construct(CysalorEnchantmentsNeoForge.class, otherMods);
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(level);
    }

    @AfterEach
    void stop() {
        // Without this, handlers from an earlier start would still hear the next test's events;
        // tests that start twice call stop themselves in between.
        NeoForge.EVENT_BUS.unregister(NeoForgeEventHandlers.class);
    }

    Path configFile() {
        return gameDir.resolve("config/cysalor_enchantments.json");
    }

    void hold(Item item, Identifier enchantment, int enchantmentLevel) {
        ItemStack stack = new ItemStack(item);
        var enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // orElseThrow fails the test at once when the enchantment id is not in the registry.
        enchantments.set(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(enchantment).orElseThrow(), enchantmentLevel);
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    void fill(BlockPos from, BlockPos to, BlockState state) {
        // Bounds are inclusive and walked upward, so from must be the lower corner on every axis.
        // For example, (-3, 61, -3) to (3, 67, 3) gives 7 x 7 x 7 = 343 blocks.
        for (int x = from.getX(); x <= to.getX(); x++) {
            for (int y = from.getY(); y <= to.getY(); y++) {
                for (int z = from.getZ(); z <= to.getZ(); z++) {
                    level.setBlock(new BlockPos(x, y, z), state, 3);
                }
            }
        }
    }

    long count(Block block) {
        // Matches by block, whatever the state's properties.
        return level.getBlocks().values().stream().filter(state -> state.is(block)).count();
    }
}
