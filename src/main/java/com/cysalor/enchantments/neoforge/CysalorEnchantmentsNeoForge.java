/*
 * NeoForge entry point: runs the shared `CysalorEnchantments` initialisation, then registers
 * `NeoForgeEventHandlers`' static listeners on the game event bus.
 */
package com.cysalor.enchantments.neoforge;

import com.cysalor.enchantments.CysalorEnchantments;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * NeoForge entry point.
 */
@Mod("cysalor_enchantments")
public final class CysalorEnchantmentsNeoForge {

    public CysalorEnchantmentsNeoForge(IEventBus modBus) {
        CysalorEnchantments.init();
        NeoForge.EVENT_BUS.register(NeoForgeEventHandlers.class);
    }
}
