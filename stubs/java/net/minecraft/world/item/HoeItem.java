// Stand-in for the game's HoeItem: its use turns dirt or grass with air above into farmland.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HoeItem extends Item {
    public HoeItem(String id, int tier, int maxDamage) {
        super(id, "hoe", tier, maxDamage);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Only dirt and grass till here, and the hoe takes no wear; the game damages it on each
        // use.
        if ((state.is(Blocks.DIRT) || state.is(Blocks.GRASS_BLOCK)) && level.getBlockState(pos.above()).isAir()) {
            level.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), 11);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
