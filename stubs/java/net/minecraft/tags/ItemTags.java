// Stand-in for the game's item tags that the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> PICKAXES = TagKey.create(Registries.ITEM, Identifier.parse("pickaxes"));
    public static final TagKey<Item> SHOVELS = TagKey.create(Registries.ITEM, Identifier.parse("shovels"));
    public static final TagKey<Item> AXES = TagKey.create(Registries.ITEM, Identifier.parse("axes"));
    public static final TagKey<Item> HOES = TagKey.create(Registries.ITEM, Identifier.parse("hoes"));

    private ItemTags() {
    }
}
