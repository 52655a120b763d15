/*
 * Holds the mod's tuning values, stored as a pretty-printed Gson JSON file named after the mod id
 * in the platform config directory. load() creates the shared instance, falling back to defaults
 * when the file is missing, unreadable or malformed, and writes the defaults out only when no file
 * exists yet. reloadIfChanged() swaps in a freshly parsed instance only when the file's
 * modification time has moved and the new parse succeeds. Each getter prefers the nested
 * per-enchantment section, falls back to a built-in default (or, for two values, a top-level
 * field) and clamps the result to a minimum. get() returns null until load() has run.
 */
package com.cysalor.enchantments;

import com.cysalor.enchantments.platform.PlatformServices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public final class CysalorConfig {
    /**
     * Gson fills the public fields by name after the no-arg constructor runs. Keys missing from
     * the JSON therefore keep their initialised defaults, while an explicit JSON null stores null,
     * which the getters handle.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = CysalorEnchantments.MOD_ID + ".json";
    private static final int DEFAULT_ORE_EXTRACT_MAX_BLOCKS = 20;
    private static final int DEFAULT_ORE_EXTRACT_MAX_RADIUS = 10;
    private static final int DEFAULT_EXCAVATION_RADIUS = 2;
    private static final int DEFAULT_EXCAVATION_FORWARD_DEPTH = 5;
    private static final int DEFAULT_EXCAVATION_MAX_BLOCKS = 125;
    private static final int DEFAULT_EARTHMOVING_RADIUS = 2;
    private static final int DEFAULT_EARTHMOVING_FORWARD_DEPTH = 5;
    private static final int DEFAULT_EARTHMOVING_MAX_BLOCKS = 125;
    private static final int DEFAULT_LUMBERJACK_MAX_LOGS = 100;
    private static final int DEFAULT_SWIFT_SHEAR_RADIUS = 20;
    private static final int DEFAULT_SWIFT_SHEAR_MAX_BLOCKS = 4096;
    private static final int DEFAULT_CULTIVATE_RADIUS_L1 = 0;
    private static final int DEFAULT_CULTIVATE_RADIUS_L2 = 1;
    private static final int DEFAULT_CULTIVATE_RADIUS_L3 = 2;
    /**
     * INSTANCE and CONFIG_PATH stay null until load(), which is why reloadIfChanged() returns
     * early before then.
     */
    private static CysalorConfig INSTANCE;
    private static Path CONFIG_PATH;
    /**
     * Holds the file's modification time in milliseconds at the last successful read or write, or
     * -1 if it could not be read.
     */
    private static long LAST_MODIFIED;

    /**
     * Consulted only when the oreExtract section or its maxBlocks is null; lumberjackMaxLogs below
     * plays the same role for lumberjack.maxLogs.
     */
    public int oreExtractMaxBlocks = DEFAULT_ORE_EXTRACT_MAX_BLOCKS;
    public OreExtractConfig oreExtract = new OreExtractConfig();
    public ExcavationConfig excavation = new ExcavationConfig();
    public EarthmovingConfig earthmoving = new EarthmovingConfig();
    public LumberjackConfig lumberjack = new LumberjackConfig();
    public SwiftShearConfig swiftShear = new SwiftShearConfig();
    public CultivateConfig cultivate = new CultivateConfig();
    public int lumberjackMaxLogs = DEFAULT_LUMBERJACK_MAX_LOGS;

    public static CysalorConfig get() {
        return INSTANCE;
    }

    public static void load() {
        Path path = PlatformServices.get().getConfigDir().resolve(FILE_NAME);
        CysalorConfig loaded = null;
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                // Gson returns null for an empty file, which also falls through to the defaults
                // below.
                loaded = GSON.fromJson(reader, CysalorConfig.class);
            } catch (IOException | JsonSyntaxException ignored) {
                loaded = null;
            }
        }
        if (loaded == null) {
            loaded = new CysalorConfig();
        }
        INSTANCE = loaded;
        CONFIG_PATH = path;
        LAST_MODIFIED = getLastModified(path);
        // A write failure is ignored, and the in-memory defaults stay in effect.
        if (!Files.exists(path)) {
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(INSTANCE, writer);
            } catch (IOException ignored) {
            }
            // Reading the timestamp again after writing stops reloadIfChanged() from treating this
            // write as a user edit and parsing it again.
            LAST_MODIFIED = getLastModified(path);
        }
    }

    public static void reloadIfChanged() {
        if (CONFIG_PATH == null) {
            return;
        }
        long modified = getLastModified(CONFIG_PATH);
        // A non-positive time means the file is gone or unreadable, so the current values are
        // kept.
        if (modified <= 0L || modified == LAST_MODIFIED) {
            return;
        }
        CysalorConfig loaded;
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            loaded = GSON.fromJson(reader, CysalorConfig.class);
        } catch (IOException | JsonSyntaxException ignored) {
            // LAST_MODIFIED is left unchanged on a failed parse, so every later call retries the
            // file until it parses.
            return;
        }
        if (loaded == null) {
            return;
        }
        INSTANCE = loaded;
        LAST_MODIFIED = modified;
    }

    /**
     * Any IOException, including a missing file, yields -1.
     */
    private static long getLastModified(Path path) {
        try {
            return Files.getLastModifiedTime(path).toMillis();
        } catch (IOException ignored) {
            return -1L;
        }
    }

    /**
     * A value of 0 or below is replaced by the default rather than clamped. For example, a section
     * maxBlocks of -5 returns 20, and a null section maxBlocks with top-level oreExtractMaxBlocks
     * 0 also returns 20.
     */
    public int getOreExtractMaxBlocks() {
        Integer configured = oreExtract != null ? oreExtract.maxBlocks : null;
        int value = configured != null ? configured : oreExtractMaxBlocks;
        if (value <= 0) {
            value = DEFAULT_ORE_EXTRACT_MAX_BLOCKS;
        }
        return Math.max(1, value);
    }

    /**
     * Unlike the block limit, a value of 0 or below is clamped to 1 rather than replaced, so 0
     * returns 1.
     */
    public int getOreExtractMaxRadius() {
        Integer configured = oreExtract != null ? oreExtract.maxRadius : null;
        int value = configured != null ? configured : DEFAULT_ORE_EXTRACT_MAX_RADIUS;
        return Math.max(1, value);
    }

    /**
     * Follows the same rules as getOreExtractMaxBlocks. For example, a lumberjack.maxLogs of 0
     * returns 100.
     */
    public int getLumberjackMaxLogs() {
        Integer configured = lumberjack != null ? lumberjack.maxLogs : null;
        int value = configured != null ? configured : lumberjackMaxLogs;
        if (value <= 0) {
            value = DEFAULT_LUMBERJACK_MAX_LOGS;
        }
        return Math.max(1, value);
    }

    /**
     * A radius may be 0, while depth and block limits below are at least 1. For example, -3
     * returns 0.
     */
    public int getExcavationRadius() {
        Integer configured = excavation != null ? excavation.radius : null;
        int value = configured != null ? configured : DEFAULT_EXCAVATION_RADIUS;
        return Math.max(0, value);
    }

    public int getExcavationForwardDepth() {
        Integer configured = excavation != null ? excavation.forwardDepth : null;
        int value = configured != null ? configured : DEFAULT_EXCAVATION_FORWARD_DEPTH;
        return Math.max(1, value);
    }

    public int getExcavationMaxBlocks() {
        Integer configured = excavation != null ? excavation.maxBlocks : null;
        int value = configured != null ? configured : DEFAULT_EXCAVATION_MAX_BLOCKS;
        return Math.max(1, value);
    }

    /**
     * Uses the same bounds as excavation: radius at least 0, forward depth and max blocks at least
     * 1.
     */
    public int getEarthmovingRadius() {
        Integer configured = earthmoving != null ? earthmoving.radius : null;
        int value = configured != null ? configured : DEFAULT_EARTHMOVING_RADIUS;
        return Math.max(0, value);
    }

    public int getEarthmovingForwardDepth() {
        Integer configured = earthmoving != null ? earthmoving.forwardDepth : null;
        int value = configured != null ? configured : DEFAULT_EARTHMOVING_FORWARD_DEPTH;
        return Math.max(1, value);
    }

    public int getEarthmovingMaxBlocks() {
        Integer configured = earthmoving != null ? earthmoving.maxBlocks : null;
        int value = configured != null ? configured : DEFAULT_EARTHMOVING_MAX_BLOCKS;
        return Math.max(1, value);
    }

    /**
     * A radius of 0 is allowed, while max blocks is at least 1.
     */
    public int getSwiftShearRadius() {
        Integer configured = swiftShear != null ? swiftShear.radius : null;
        int value = configured != null ? configured : DEFAULT_SWIFT_SHEAR_RADIUS;
        return Math.max(0, value);
    }

    public int getSwiftShearMaxBlocks() {
        Integer configured = swiftShear != null ? swiftShear.maxBlocks : null;
        int value = configured != null ? configured : DEFAULT_SWIFT_SHEAR_MAX_BLOCKS;
        return Math.max(1, value);
    }

    /**
     * Levels 1 or below, including 0 and negatives, use radiusLevel1, and exactly 2 uses
     * radiusLevel2. Every level above 2 uses radiusLevel3, so level 5 gets the level-3 radius.
     * Negative configured radii return 0.
     */
    public int getCultivateRadius(int level) {
        if (level <= 1) {
            Integer configured = cultivate != null ? cultivate.radiusLevel1 : null;
            int value = configured != null ? configured : DEFAULT_CULTIVATE_RADIUS_L1;
            return Math.max(0, value);
        }
        if (level == 2) {
            Integer configured = cultivate != null ? cultivate.radiusLevel2 : null;
            int value = configured != null ? configured : DEFAULT_CULTIVATE_RADIUS_L2;
            return Math.max(0, value);
        }
        Integer configured = cultivate != null ? cultivate.radiusLevel3 : null;
        int value = configured != null ? configured : DEFAULT_CULTIVATE_RADIUS_L3;
        return Math.max(0, value);
    }

    /**
     * These nested sections use boxed Integer fields so that a JSON null can be stored; the outer
     * getters then replace it with a default.
     */
    public static final class ExcavationConfig {
        public Integer radius = DEFAULT_EXCAVATION_RADIUS;
        public Integer forwardDepth = DEFAULT_EXCAVATION_FORWARD_DEPTH;
        public Integer maxBlocks = DEFAULT_EXCAVATION_MAX_BLOCKS;
    }

    public static final class EarthmovingConfig {
        public Integer radius = DEFAULT_EARTHMOVING_RADIUS;
        public Integer forwardDepth = DEFAULT_EARTHMOVING_FORWARD_DEPTH;
        public Integer maxBlocks = DEFAULT_EARTHMOVING_MAX_BLOCKS;
    }

    public static final class LumberjackConfig {
        public Integer maxLogs = DEFAULT_LUMBERJACK_MAX_LOGS;
    }

    public static final class OreExtractConfig {
        public Integer maxBlocks = DEFAULT_ORE_EXTRACT_MAX_BLOCKS;
        public Integer maxRadius = DEFAULT_ORE_EXTRACT_MAX_RADIUS;
    }

    public static final class SwiftShearConfig {
        public Integer radius = DEFAULT_SWIFT_SHEAR_RADIUS;
        public Integer maxBlocks = DEFAULT_SWIFT_SHEAR_MAX_BLOCKS;
    }

    public static final class CultivateConfig {
        public Integer radiusLevel1 = DEFAULT_CULTIVATE_RADIUS_L1;
        public Integer radiusLevel2 = DEFAULT_CULTIVATE_RADIUS_L2;
        public Integer radiusLevel3 = DEFAULT_CULTIVATE_RADIUS_L3;
    }
}
