// Stand-in for the game's BlockState: a block and its property values, read from text such as
// "wheat[age=7]".
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block.getId());
    }

    /**
     * Only plain air counts here; the game also counts cave air and void air.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException(block + " has no property " + property.name());
        }
        return (T) values.get(property);
    }

    /**
     * Unlike the game, which throws when the block has no such property, this stub adds it to the
     * state.
     */
    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, Map.copyOf(changed));
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    public static BlockState parse(String text) throws ReflectiveOperationException {
        int open = text.indexOf('[');
        String name = Identifier.parse(open < 0 ? text : text.substring(0, open)).path();
        BlockState state = ((Block) Blocks.class.getField(name.toUpperCase()).get(null)).defaultBlockState();
        if (open < 0) {
            return state;
        }
        for (String pair : text.substring(open + 1, text.lastIndexOf(']')).split(",")) {
            String[] nameAndValue = pair.split("=", 2);
            Property<?> property = state.values.keySet().stream()
                    .filter(candidate -> candidate.name().equals(nameAndValue[0].trim()))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(name + " has no property " + nameAndValue[0]));
            state = with(state, property, nameAndValue[1].trim());
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.parser().apply(value));
    }

    @Override
    public String toString() {
        return values.isEmpty() ? block.toString() : block + values.entrySet().stream()
                .map(entry -> entry.getKey().name() + "=" + entry.getValue()).sorted().collect(Collectors.joining(",", "[", "]"));
    }
}
