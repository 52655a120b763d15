// Stand-in for the game's RegistryAccess: hands out the data-driven registries.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        return new Registry<>(key);
    }
}
