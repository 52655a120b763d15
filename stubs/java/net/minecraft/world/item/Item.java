// Stand-in for the game's Item: its id, and for a tool its kind, its tier (0 wood, 1 stone,
// 2 iron, 3 diamond) and its durability.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    private final Identifier id;
    private final String toolKind;
    private final int tier;
    private final int maxDamage;

    public Item(String id) {
        this(id, null, 0, 0);
    }

    public Item(String id, String toolKind, int tier, int maxDamage) {
        this.id = Identifier.parse(id);
        this.toolKind = toolKind;
        this.tier = tier;
        this.maxDamage = maxDamage;
    }

    public Identifier getId() {
        return id;
    }

    public String getToolKind() {
        return toolKind;
    }

    public int getTier() {
        return tier;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
