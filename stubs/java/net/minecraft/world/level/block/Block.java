// Stand-in for the game's Block: its id, the tool kind that mines it and the tier that needs
// (0 wood, 1 stone, 2 iron, 3 diamond); it drops an item of its own id.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Block {
    public static final int UPDATE_ALL = 3;

    private final Identifier id;
    private final String toolKind;
    private final int tier;
    private final Item item;

    public Block(String id, String toolKind, int tier) {
        this.id = Identifier.parse(id);
        this.toolKind = toolKind;
        this.tier = tier;
        this.item = new Item(id);
    }

    public Identifier getId() {
        return id;
    }

    public Item asItem() {
        return item;
    }

    public boolean isMinedBy(String kind, int toolTier) {
        return toolKind != null && toolKind.equals(kind) && toolTier >= tier;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this, Map.of());
    }

    /**
     * Only leaves react to a random tick in the stand-in.
     */
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity,
            Entity breaker, ItemStack tool) {
        Vec3 centre = Vec3.atCenterOf(pos);
        level.addFreshEntity(new ItemEntity(level, centre.x(), centre.y(), centre.z(), new ItemStack(state.getBlock().asItem())));
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
