// Stand-in for the game's LeavesBlock: on a random tick, leaves that are not persistent and have
// no log within 6 blocks decay.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class LeavesBlock extends Block {
    public static final Property<Boolean> PERSISTENT = new Property<>("persistent", Boolean::valueOf);
    private static final int DECAY_DISTANCE = 6;

    public LeavesBlock(String id) {
        super(id, "hoe", 0);
    }

    @Override
    public BlockState defaultBlockState() {
        return super.defaultBlockState().setValue(PERSISTENT, false);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(PERSISTENT)) {
            return;
        }
        // Scans a 13-block cube for any log; the game instead tracks a distance property along
        // connected leaves and decays at 7.
        for (int dx = -DECAY_DISTANCE; dx <= DECAY_DISTANCE; dx++) {
            for (int dy = -DECAY_DISTANCE; dy <= DECAY_DISTANCE; dy++) {
                for (int dz = -DECAY_DISTANCE; dz <= DECAY_DISTANCE; dz++) {
                    if (level.getBlockState(pos.offset(dx, dy, dz)).is(BlockTags.LOGS)) {
                        return;
                    }
                }
            }
        }
        level.destroyBlock(pos, true, null);
    }
}
