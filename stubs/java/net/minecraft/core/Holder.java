// Stand-in for the game's Holder: a registry entry, equal for equal keys.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key) {
}
