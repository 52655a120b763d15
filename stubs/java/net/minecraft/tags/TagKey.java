// Stand-in for the game's TagKey: its members are read, as a data pack is read, from the classpath
// file data/<namespace>/tags/<registry>/<path>.json, whose "values" list ids and #tag references.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(Identifier id) {
        return MEMBERS.computeIfAbsent(this, TagKey::read).contains(id);
    }

    private static Set<Identifier> read(TagKey<?> tag) {
        Set<Identifier> members = new HashSet<>();
        String file = "data/" + tag.location.namespace() + "/tags/" + tag.registry.location().path() + "/"
                + tag.location.path() + ".json";
        InputStream in = TagKey.class.getClassLoader().getResourceAsStream(file);
        // A missing file, even one named by a #reference, gives an empty tag here; the game
        // refuses to load a tag with such a reference.
        if (in == null) {
            return members;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Only plain string entries are read; the game also allows entries written as objects
            // with an id and a required flag.
            for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                String id = value.getAsString();
                if (id.startsWith("#")) {
                    members.addAll(read(new TagKey<>(tag.registry, Identifier.parse(id.substring(1)))));
                } else {
                    members.add(Identifier.parse(id));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return members;
    }
}
