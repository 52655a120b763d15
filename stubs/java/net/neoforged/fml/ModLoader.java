// Stand-in for FML's mod loading: constructs a @Mod class with a mod event bus, with that mod and
// the other mod ids given counted as loaded.
package net.neoforged.fml;

import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

public final class ModLoader {
    private ModLoader() {
    }

    public static <T> T construct(Class<T> modClass, String... otherModIds) throws ReflectiveOperationException {
        ModList.get().loaded.clear();
        ModList.get().loaded.add(modClass.getAnnotation(Mod.class).value());
        ModList.get().loaded.addAll(List.of(otherModIds));
        return modClass.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());
    }
}
