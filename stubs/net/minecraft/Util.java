// Stand-in for the game (Minecraft 1.21.1): the clock the mod reads.
package net.minecraft;

public final class Util {
    private Util() {
    }

    /** Monotonic milliseconds. */
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
