// Stand-in for the game's CropBlock: it grows through ages 0 to 7.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class CropBlock extends Block {
    /**
     * Accepts any integer, unlike the game's age property, which allows only 0 to 7.
     */
    public static final Property<Integer> AGE = new Property<>("age", Integer::valueOf);

    public CropBlock(String id) {
        super(id, null, 0);
    }

    @Override
    public BlockState defaultBlockState() {
        return super.defaultBlockState().setValue(AGE, 0);
    }

    public int getAge(BlockState state) {
        return state.getValue(AGE);
    }

    public int getMaxAge() {
        return 7;
    }
}
