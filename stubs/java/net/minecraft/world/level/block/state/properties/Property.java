// Stand-in for the game's block state Property: a name and how its value is read from text.
package net.minecraft.world.level.block.state.properties;

import java.util.function.Function;

public record Property<T extends Comparable<T>>(String name, Function<String, T> parser) {
}
