/*
 * Treats the ring as active while present or for up to GRACE_TICKS after it was last seen; a
 * negative lastSeen never counts.
 */
package com.selvitor.metinupgrade.upgrade;

public final class FlightRingRules {
    public static final int GRACE_TICKS = 20;

    public static boolean active(boolean present, long now, long lastSeen) {
        return present || lastSeen >= 0L && now >= lastSeen && now - lastSeen <= GRACE_TICKS;
    }

    private FlightRingRules() {}
}
