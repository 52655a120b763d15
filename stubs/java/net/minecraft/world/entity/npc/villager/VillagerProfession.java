// Stand-in for the game's VillagerProfession: only its registry key is used.
package net.minecraft.world.entity.npc.villager;

public final class VillagerProfession {
}
