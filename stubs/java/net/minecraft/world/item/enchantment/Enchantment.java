// Stand-in for the game's Enchantment: enchantments are looked up by id and held as Holders.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
