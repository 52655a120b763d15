/*
 * Records, per thread, whether code is running inside runAsExtraBlockBreak, so that callers can
 * tell those extra breaks apart from ordinary ones.
 */
package com.cysalor.enchantments;

public final class CysalorEventContext {
    private static final ThreadLocal<Boolean> EXTRA_BLOCK_BREAK = ThreadLocal.withInitial(() -> false);

    private CysalorEventContext() {
    }

    public static boolean isExtraBlockBreak() {
        return EXTRA_BLOCK_BREAK.get();
    }

    public static void runAsExtraBlockBreak(Runnable action) {
        // The previous value is restored instead of false, so a nested call leaves the outer flag
        // still true.
        boolean previous = EXTRA_BLOCK_BREAK.get();
        EXTRA_BLOCK_BREAK.set(true);
        try {
            action.run();
        } finally {
            EXTRA_BLOCK_BREAK.set(previous);
        }
    }
}
