/*
 * Looks up a PlatformBridge implementation through Java's ServiceLoader once, during class
 * initialization, and returns that same instance from every call to get.
 */
package com.cysalor.enchantments.platform;

import java.util.ServiceLoader;

public final class PlatformServices {
    private static final PlatformBridge PLATFORM = load();

    private PlatformServices() {}

    public static PlatformBridge get() {
        return PLATFORM;
    }

    private static PlatformBridge load() {
        ServiceLoader<PlatformBridge> loader = ServiceLoader.load(PlatformBridge.class);
        // With no registered provider this throws during static initialization, so the first use
        // of PlatformServices fails.
        return loader.findFirst()
            .orElseThrow(() -> new IllegalStateException("No PlatformBridge implementation found"));
    }
}
