// Stand-in for the game's items: the tools the mod is tried with and the trade goods.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item WOODEN_PICKAXE = new Item("wooden_pickaxe", "pickaxe", 0, 59);
    public static final Item STONE_PICKAXE = new Item("stone_pickaxe", "pickaxe", 1, 131);
    public static final Item IRON_PICKAXE = new Item("iron_pickaxe", "pickaxe", 2, 250);
    public static final Item DIAMOND_PICKAXE = new Item("diamond_pickaxe", "pickaxe", 3, 1561);
    public static final Item IRON_SHOVEL = new Item("iron_shovel", "shovel", 2, 250);
    public static final Item IRON_AXE = new Item("iron_axe", "axe", 2, 250);
    public static final Item IRON_HOE = new HoeItem("iron_hoe", 2, 250);
    public static final Item SHEARS = new Item("shears", "shears", 0, 238);
    public static final Item BOOK = new Item("book");
    public static final Item ENCHANTED_BOOK = new Item("enchanted_book");
    public static final Item EMERALD = new Item("emerald");

    private Items() {
    }
}
