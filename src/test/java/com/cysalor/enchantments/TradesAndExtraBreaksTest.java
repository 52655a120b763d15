/*
 * Tests the mod's hooks on other NeoForge events. The trades helper posts a villager trades event
 * carrying empty lists for levels 1 to 5 and returns that same map, so whatever the listeners
 * added is read back. The last test listens for block break events to see how the extra breaks are
 * reported to other mods.
 */
package com.cysalor.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.villager.VillagerTrades;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import org.junit.jupiter.api.Test;

class TradesAndExtraBreaksTest extends HostTest {
    private Map<Integer, List<VillagerTrades.ItemListing>> trades(String profession) {
        Map<Integer, List<VillagerTrades.ItemListing>> trades = new HashMap<>();
        for (int villagerLevel = 1; villagerLevel <= 5; villagerLevel++) {
            trades.put(villagerLevel, new ArrayList<>());
        }
        NeoForge.EVENT_BUS.post(new VillagerTradesEvent(trades,
                ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.fromNamespaceAndPath("minecraft", profession))));
        return trades;
    }

    @Test
    void librariansSellEachEnchantedBookAtItsLevelWithinItsPriceRange() throws Exception {
        start(null);
        List<VillagerTrades.ItemListing> listings = trades("librarian").get(5);
        // A librarian at level 5 gets ten book trades. Listing i is checked against entry i of
        // LIBRARIAN_TRADES, so the two must keep the same order.
        assertEquals(10, listings.size());
        RandomSource random = RandomSource.create();
        for (int i = 0; i < listings.size(); i++) {
            CysalorTradeOffers.EnchantedBookTrade trade = CysalorTradeOffers.LIBRARIAN_TRADES.get(i);
            // Fifty rolls per listing exercise the random price, and every roll must stay within
            // the trade's emerald range.
            for (int roll = 0; roll < 50; roll++) {
                MerchantOffer offer = listings.get(i).getOffer(level, null, random);
                ItemCost emeralds = offer.getItemCostA();
                assertTrue(emeralds.item() == Items.EMERALD && emeralds.count() >= trade.minEmeralds()
                        && emeralds.count() <= trade.maxEmeralds(), emeralds.toString());
                assertEquals(Items.BOOK, offer.getItemCostB().orElseThrow().item());
                ItemEnchantments stored = offer.getResult().getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
                assertTrue(offer.getResult().is(Items.ENCHANTED_BOOK));
                // Only the first stored enchantment is read; its level and id must match the
                // trade.
                assertEquals(trade.level(), stored.getLevel(stored.keySet().iterator().next()));
                assertEquals(trade.id(), stored.keySet().iterator().next().key().location());
            }
        }
    }

    @Test
    void otherProfessionsKeepTheirTrades() throws Exception {
        start(null);
        // All five farmer lists stay empty after the post.
        assertTrue(trades("farmer").values().stream().allMatch(List::isEmpty));
    }

    @Test
    void extraBreaksAreToldToOtherModsOnceAndNotHandledAgain() throws Exception {
        start(null, "jobsplus");
        List<BlockPos> heard = new ArrayList<>();
        Consumer<BlockEvent.BreakEvent> jobsPlus = event -> heard.add(event.getPos());
        NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, jobsPlus);
        fill(new BlockPos(0, 64, 0), new BlockPos(3, 64, 0), Blocks.COAL_ORE.defaultBlockState());
        hold(Items.IRON_PICKAXE, CysalorEnchantments.ORE_EXTRACT_ID, 1);
        // The finally unregisters the listener even if the break throws, so it cannot hear later
        // tests.
        try {
            player.gameMode.destroyBlock(new BlockPos(0, 64, 0));
        } finally {
            NeoForge.EVENT_BUS.unregister(jobsPlus);
        }
        // The three extras are reported first, from x 1 to 3, and the broken block's own event
        // comes last. With exactly four events, no reported break set off another extraction.
        assertEquals(List.of(new BlockPos(1, 64, 0), new BlockPos(2, 64, 0), new BlockPos(3, 64, 0), new BlockPos(0, 64, 0)), heard);
        assertEquals(0, count(Blocks.COAL_ORE));
    }
}
