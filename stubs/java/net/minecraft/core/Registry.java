// Stand-in for the game's data-driven registry: an id is present when the classpath holds
// data/<namespace>/<registry>/<path>.json, as a data pack is read.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public Optional<Holder<T>> get(Identifier id) {
        String file = "data/" + id.namespace() + "/" + key.location().path() + "/" + id.path() + ".json";
        if (Registry.class.getClassLoader().getResource(file) == null) {
            return Optional.empty();
        }
        return Optional.of(new Holder<>(ResourceKey.create(key, id)));
    }
}
