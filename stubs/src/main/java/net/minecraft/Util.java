// Stand-in for Minecraft's Util: the wall clock in milliseconds.
package net.minecraft;

public final class Util {
    private Util() {}
    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
    public static long getNanos() { return System.nanoTime(); }
}
