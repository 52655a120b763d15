// Stand-in for the game's BlockEntity; the stand-in level holds none.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
