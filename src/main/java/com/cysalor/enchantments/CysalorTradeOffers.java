/*
 * Builds villager trade offers that sell one enchanted book holding a single mod enchantment. Each
 * offer takes a plain book plus a random emerald price from an inclusive range. LIBRARIAN_TRADES
 * lists the fixed enchantment, level and price-range entries, and each entry's createOffer
 * delegates to createEnchantedBookOffer. Every offer shares the same use limit, villager XP and
 * price multiplier.
 */
package com.cysalor.enchantments;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

public final class CysalorTradeOffers {
    public static final int TRADE_LEVEL = 5;
    public static final int MAX_USES = 3;
    public static final int VILLAGER_XP = 15;
    public static final float PRICE_MULTIPLIER = 0.2f;

    /**
     * Ore extract and cultivate appear at levels 1 to 3, and the other enchantments only at level
     * 1. The last two numbers are the inclusive minimum and maximum emerald cost.
     */
    public static final List<EnchantedBookTrade> LIBRARIAN_TRADES = List.of(
        new EnchantedBookTrade(CysalorEnchantments.ORE_EXTRACT_ID, 1, 16, 32),
        new EnchantedBookTrade(CysalorEnchantments.ORE_EXTRACT_ID, 2, 32, 48),
        new EnchantedBookTrade(CysalorEnchantments.ORE_EXTRACT_ID, 3, 48, 64),
        new EnchantedBookTrade(CysalorEnchantments.EXCAVATION_ID, 1, 16, 48),
        new EnchantedBookTrade(CysalorEnchantments.EARTHMOVING_ID, 1, 8, 32),
        new EnchantedBookTrade(CysalorEnchantments.LUMBERJACK_ID, 1, 12, 28),
        new EnchantedBookTrade(CysalorEnchantments.SWIFT_SHEAR_ID, 1, 8, 24),
        new EnchantedBookTrade(CysalorEnchantments.CULTIVATE_ID, 1, 4, 16),
        new EnchantedBookTrade(CysalorEnchantments.CULTIVATE_ID, 2, 8, 24),
        new EnchantedBookTrade(CysalorEnchantments.CULTIVATE_ID, 3, 16, 40)
    );

    private CysalorTradeOffers() {
    }

    /**
     * Returns null when the id is missing from the enchantment registry, so callers must handle a
     * null offer. The level is stored exactly as given, with no clamping.
     */
    public static MerchantOffer createEnchantedBookOffer(ServerLevel world, RandomSource random, Identifier id, int level,
            int minEmeralds, int maxEmeralds) {
        Holder<Enchantment> entry = world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(id).orElse(null);
        if (entry == null) {
            return null;
        }
        int emeraldCost = nextBetween(random, minEmeralds, maxEmeralds);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        var builder = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        builder.set(entry, level);
        // The enchantment goes into STORED_ENCHANTMENTS, the component enchanted books use, rather
        // than the component for enchantments applied to an item.
        book.set(DataComponents.STORED_ENCHANTMENTS, builder.toImmutable());
        return new MerchantOffer(
            new ItemCost(Items.EMERALD, emeraldCost),
            Optional.of(new ItemCost(Items.BOOK)),
            book,
            MAX_USES,
            VILLAGER_XP,
            PRICE_MULTIPLIER
        );
    }

    /**
     * Both bounds are inclusive. For example, 16 and 32 call nextInt(17), which gives 0 to 16 and
     * a price of 16 to 32. Returning min when min is at least max keeps the nextInt bound at 2 or
     * more.
     */
    private static int nextBetween(RandomSource random, int min, int max) {
        if (min >= max) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Holds one trade entry's enchantment id, level and emerald range.
     */
    public record EnchantedBookTrade(Identifier id, int level, int minEmeralds, int maxEmeralds) {
        public MerchantOffer createOffer(ServerLevel world, RandomSource random) {
            return createEnchantedBookOffer(world, random, id, level, minEmeralds, maxEmeralds);
        }
    }
}
