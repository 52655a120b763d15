/*
 * Tests how the mod's JSON config is read at start and reloaded while the server runs. A missing
 * file gets the defaults written, and missing or null sections fall back. A malformed file stays
 * as it is with the defaults in force, and a newer file is read on the next server tick.
 */
package com.cysalor.enchantments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;

class ConfigTest extends HostTest {
    @Test
    void startWritesTheDefaultsWhenTheFileIsMissing() throws Exception {
        start(null);
        String written = Files.readString(configFile());
        assertTrue(written.contains("\"maxRadius\": 10") && written.contains("\"maxLogs\": 100"), written);
        assertEquals(20, CysalorConfig.get().getOreExtractMaxBlocks());
    }

    @Test
    void startUsesAnExistingFileAndItsFallbacks() throws Exception {
        start("{\"oreExtract\": {\"maxBlocks\": 7, \"maxRadius\": 0}, \"lumberjack\": null, \"lumberjackMaxLogs\": 9,"
                + " \"excavation\": {\"radius\": 3}}");
        CysalorConfig config = CysalorConfig.get();
        assertEquals(7, config.getOreExtractMaxBlocks());
        // A maxRadius of 0 reads back as 1.
        assertEquals(1, config.getOreExtractMaxRadius());
        // With the lumberjack section null, the flat lumberjackMaxLogs key supplies 9.
        assertEquals(9, config.getLumberjackMaxLogs());
        assertEquals(3, config.getExcavationRadius());
        // Excavation's missing forwardDepth falls back to 5 while the given radius holds.
        assertEquals(5, config.getExcavationForwardDepth());
    }

    @Test
    void aMalformedFileLeavesTheDefaultsAndTheFileAsItWas() throws Exception {
        start("{\"oreExtract\": {\"maxBlocks\": ");
        assertEquals(20, CysalorConfig.get().getOreExtractMaxBlocks());
        assertEquals("{\"oreExtract\": {\"maxBlocks\": ", Files.readString(configFile()));
    }

    @Test
    void anEditedFileTakesEffectOnTheNextTickAndABrokenEditIsIgnored() throws Exception {
        start(null);
        FileTime written = Files.getLastModifiedTime(configFile());
        Files.writeString(configFile(), "{\"swiftShear\": {\"radius\": 4}}");
        // Each edit moves the file's modified time well past the previous one, so the next tick
        // sees the file as changed.
        Files.setLastModifiedTime(configFile(), FileTime.fromMillis(written.toMillis() + 2000));
        server.tickServer();
        assertEquals(4, CysalorConfig.get().getSwiftShearRadius());

        Files.writeString(configFile(), "{\"swiftShear\": ");
        Files.setLastModifiedTime(configFile(), FileTime.fromMillis(written.toMillis() + 4000));
        server.tickServer();
        // The broken edit keeps the last good radius, 4, rather than going back to a default.
        assertEquals(4, CysalorConfig.get().getSwiftShearRadius());
    }
}
