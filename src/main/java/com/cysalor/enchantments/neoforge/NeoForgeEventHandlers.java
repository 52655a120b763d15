/*
 * Forwards NeoForge game events to platform-neutral handlers. Block breaks go, in a fixed order,
 * to five enchantment handlers. Right-clicks on blocks go to `CultivateHandler`, whose non-PASS
 * result replaces the vanilla interaction. Each post-tick of the server reloads configuration when
 * changed and advances `LumberjackHandler`. Librarian trade generation gains the mod's enchanted
 * book trades at one villager level.
 */
package com.cysalor.enchantments.neoforge;

import com.cysalor.enchantments.CysalorConfig;
import com.cysalor.enchantments.CysalorEventContext;
import com.cysalor.enchantments.CysalorTradeOffers;
import com.cysalor.enchantments.CultivateHandler;
import com.cysalor.enchantments.EarthmovingHandler;
import com.cysalor.enchantments.ExcavationHandler;
import com.cysalor.enchantments.LumberjackHandler;
import com.cysalor.enchantments.SwiftShearHandler;
import com.cysalor.enchantments.VeinminerHandler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerTrades;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

/**
 * NeoForge event bridges that forward game events to shared handlers.
 */
public final class NeoForgeEventHandlers {

    private NeoForgeEventHandlers() {
        // Utility class
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Breaks reported from inside a sweep by `runAsExtraBlockBreak` are skipped, so they never
        // start further sweeps in any handler.
        if (CysalorEventContext.isExtraBlockBreak()) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayer)) {
            return;
        }

        // The event exposes its level through a wider interface type; it is cast to `Level` to use
        // `isClientSide` and the handlers' signatures.
        Level world = (Level) event.getLevel();
        if (world.isClientSide()) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        // Every handler receives the same break and applies its own checks; `VeinminerHandler`
        // runs first.
        VeinminerHandler.onBlockBreak(world, event.getPlayer(), pos, state);
        ExcavationHandler.onBlockBreak(world, event.getPlayer(), pos, state);
        EarthmovingHandler.onBlockBreak(world, event.getPlayer(), pos, state);
        SwiftShearHandler.onBlockBreak(world, event.getPlayer(), pos, state);
        LumberjackHandler.onBlockBreak(world, event.getPlayer(), pos, state);
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer)) {
            return;
        }

        Level world = event.getLevel();
        // Only server players reach `CultivateHandler`; client-side events return before it.
        InteractionResult result = CultivateHandler.onUseBlock(
                event.getEntity(),
                world,
                event.getHand(),
                event.getHitVec());
        // Any result other than PASS cancels the event so the vanilla interaction does not also
        // run, and hands the handler's result on as the interaction's result.
        if (result != InteractionResult.PASS) {
            event.setCancellationResult(result);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs once per server tick, after the tick, so configuration changes and lumberjack work
        // are picked up without extra scheduling.
        CysalorConfig.reloadIfChanged();
        LumberjackHandler.onServerTick(event.getServer());
    }

    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        // Builds the vanilla librarian profession key to compare against the event's profession
        // type.
        ResourceKey<VillagerProfession> librarianKey =
                ResourceKey.create(
                        Registries.VILLAGER_PROFESSION,
                        Identifier.fromNamespaceAndPath("minecraft", "librarian"));
        if (!event.getType().equals(librarianKey)) {
            return;
        }

        // The trades map is keyed by villager level; TRADE_LEVEL is the highest librarian tier.
        List<VillagerTrades.ItemListing> level5 = event.getTrades().get(CysalorTradeOffers.TRADE_LEVEL);
        // Each trade is wrapped as an `ItemListing`; the lambda ignores the trading entity and
        // passes only the world and random source to `createOffer`.
        for (CysalorTradeOffers.EnchantedBookTrade trade : CysalorTradeOffers.LIBRARIAN_TRADES) {
            level5.add((world, entity, random) -> trade.createOffer(world, random));
        }
    }
}
