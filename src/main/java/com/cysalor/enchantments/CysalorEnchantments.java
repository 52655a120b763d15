/*
 * Defines the mod id and, for each of the six enchantments, an Identifier in that namespace
 * together with a matching key in the enchantment registry. Handlers and trades use the
 * identifiers to look up registry entries. init() is the startup hook, and it loads the
 * configuration.
 */
package com.cysalor.enchantments;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class CysalorEnchantments {
    /**
     * Also serves as the config file name prefix, giving "cysalor_enchantments.json" in
     * CysalorConfig.
     */
    public static final String MOD_ID = "cysalor_enchantments";

    /**
     * Each enchantment pairs an Identifier, used for registry lookups, with a ResourceKey built
     * from that same Identifier.
     */
    public static final Identifier ORE_EXTRACT_ID = Identifier.fromNamespaceAndPath(MOD_ID, "ore_extract");
    public static final ResourceKey<Enchantment> ORE_EXTRACT_KEY = ResourceKey.create(Registries.ENCHANTMENT, ORE_EXTRACT_ID);
    public static final Identifier EXCAVATION_ID = Identifier.fromNamespaceAndPath(MOD_ID, "excavation");
    public static final ResourceKey<Enchantment> EXCAVATION_KEY = ResourceKey.create(Registries.ENCHANTMENT, EXCAVATION_ID);
    public static final Identifier EARTHMOVING_ID = Identifier.fromNamespaceAndPath(MOD_ID, "earthmoving");
    public static final ResourceKey<Enchantment> EARTHMOVING_KEY = ResourceKey.create(Registries.ENCHANTMENT, EARTHMOVING_ID);
    public static final Identifier LUMBERJACK_ID = Identifier.fromNamespaceAndPath(MOD_ID, "lumberjack");
    public static final ResourceKey<Enchantment> LUMBERJACK_KEY = ResourceKey.create(Registries.ENCHANTMENT, LUMBERJACK_ID);
    public static final Identifier SWIFT_SHEAR_ID = Identifier.fromNamespaceAndPath(MOD_ID, "swift_shear");
    public static final ResourceKey<Enchantment> SWIFT_SHEAR_KEY = ResourceKey.create(Registries.ENCHANTMENT, SWIFT_SHEAR_ID);
    public static final Identifier CULTIVATE_ID = Identifier.fromNamespaceAndPath(MOD_ID, "cultivate");
    public static final ResourceKey<Enchantment> CULTIVATE_KEY = ResourceKey.create(Registries.ENCHANTMENT, CULTIVATE_ID);

    private CysalorEnchantments() {
    }

    /**
     * This must run before anything calls CysalorConfig.get(), which returns null until the config
     * is loaded.
     */
    public static void init() {
        CysalorConfig.load();
    }
}
