// Stand-in for the game's blocks: those the mod names and those its jobs are tried on.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", null, 0);
    public static final Block STONE = new Block("stone", "pickaxe", 0);
    public static final Block DEEPSLATE = new Block("deepslate", "pickaxe", 0);
    public static final Block DIRT = new Block("dirt", "shovel", 0);
    /**
     * Stub blocks drop their own item, so grass, farmland and ores drop themselves; in the game
     * grass and farmland drop dirt, and ores drop coal, raw iron and the like.
     */
    public static final Block GRASS_BLOCK = new Block("grass_block", "shovel", 0);
    public static final Block FARMLAND = new Block("farmland", "shovel", 0);
    public static final Block SAND = new Block("sand", "shovel", 0);
    public static final Block GRAVEL = new Block("gravel", "shovel", 0);
    public static final Block OAK_LOG = new Block("oak_log", "axe", 0);
    public static final Block BIRCH_LOG = new Block("birch_log", "axe", 0);
    public static final Block OAK_LEAVES = new LeavesBlock("oak_leaves");
    public static final Block BIRCH_LEAVES = new LeavesBlock("birch_leaves");
    public static final Block WHEAT = new CropBlock("wheat");
    public static final Block COAL_ORE = new Block("coal_ore", "pickaxe", 0);
    public static final Block DEEPSLATE_COAL_ORE = new Block("deepslate_coal_ore", "pickaxe", 0);
    public static final Block COPPER_ORE = new Block("copper_ore", "pickaxe", 1);
    public static final Block DEEPSLATE_COPPER_ORE = new Block("deepslate_copper_ore", "pickaxe", 1);
    public static final Block IRON_ORE = new Block("iron_ore", "pickaxe", 1);
    public static final Block DEEPSLATE_IRON_ORE = new Block("deepslate_iron_ore", "pickaxe", 1);
    public static final Block GOLD_ORE = new Block("gold_ore", "pickaxe", 2);
    public static final Block DEEPSLATE_GOLD_ORE = new Block("deepslate_gold_ore", "pickaxe", 2);
    public static final Block NETHER_GOLD_ORE = new Block("nether_gold_ore", "pickaxe", 0);
    public static final Block REDSTONE_ORE = new Block("redstone_ore", "pickaxe", 2);
    public static final Block DEEPSLATE_REDSTONE_ORE = new Block("deepslate_redstone_ore", "pickaxe", 2);
    public static final Block LAPIS_ORE = new Block("lapis_ore", "pickaxe", 1);
    public static final Block DEEPSLATE_LAPIS_ORE = new Block("deepslate_lapis_ore", "pickaxe", 1);
    public static final Block DIAMOND_ORE = new Block("diamond_ore", "pickaxe", 2);
    public static final Block DEEPSLATE_DIAMOND_ORE = new Block("deepslate_diamond_ore", "pickaxe", 2);
    public static final Block EMERALD_ORE = new Block("emerald_ore", "pickaxe", 2);
    public static final Block DEEPSLATE_EMERALD_ORE = new Block("deepslate_emerald_ore", "pickaxe", 2);
    public static final Block NETHER_QUARTZ_ORE = new Block("nether_quartz_ore", "pickaxe", 0);
    public static final Block ANCIENT_DEBRIS = new Block("ancient_debris", "pickaxe", 3);
    public static final Block OBSIDIAN = new Block("obsidian", "pickaxe", 3);
    public static final Block CRYING_OBSIDIAN = new Block("crying_obsidian", "pickaxe", 3);

    private Blocks() {
    }
}
