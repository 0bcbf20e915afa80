/*
 * Holds the constants and pure rules behind the accessory passives: hit streaks, the low-health
 * shield trigger and the reduced-damage amount. The callers keep the counters and timestamps and
 * pass them in, so these methods hold no state of their own.
 */
package com.selvitor.metinupgrade.rpg;

/** Pure threshold and timing rules behind accessory passives. */
public final class PassiveRules {
    public static final int FLAME_HITS = 5;
    public static final int FLAME_RESET = 120;
    public static final int BURN_SECONDS = 3;

    public static final int SHIELD_DURATION = 100;
    public static final int SHIELD_COOLDOWN = 1_200;

    public static final int KILL_COOLDOWN = 100;
    public static final float KILL_HEAL = 2.0F;

    public static final int WIND_HITS = 3;
    public static final int WIND_RESET = 80;
    public static final int WIND_DURATION = 80;
    public static final int WIND_COOLDOWN = 240;
    public static final double WIND_SPEED = 0.15D;

    public static final int BASTION_DURATION = 60;
    public static final int BASTION_COOLDOWN = 300;
    public static final float BASTION_REDUCTION = 0.20F;

    public static final int BLEED_TICKS = 3;
    public static final int BLEED_INTERVAL = 20;
    public static final int BLEED_COOLDOWN = 120;
    public static final float BLEED_DAMAGE = 1.0F;

    public static int nextFlameHit(int current, long last, long now) {
        // A hit within FLAME_RESET of the last one extends the streak, capped at FLAME_HITS. For
        // example, current 2, last 100 and now 150 give 3. A longer gap, or a now that is earlier
        // than last, restarts the streak at 1.
        return now >= last && now - last <= FLAME_RESET ? Math.min(FLAME_HITS, Math.max(0, current) + 1) : 1;
    }
    public static boolean shieldReady(float health, float max, long now, long readyAt) {
        // The shield triggers only while alive, at or below 30% of max health, and once the
        // cooldown has passed. With a max of 20, that means health of 6 or less.
        return health > 0 && max > 0 && health <= max * 0.30F && now >= readyAt;
    }
    public static int nextWindHit(int current, long last, long now) {
        // Uses the same streak rule as the flame passive, with WIND_RESET and WIND_HITS.
        return now >= last && now - last <= WIND_RESET ? Math.min(WIND_HITS, Math.max(0, current) + 1) : 1;
    }
    /**
     * Negative amounts count as 0. Otherwise the amount is cut by 20%, so 10 becomes 8.
     */
    public static float bastionDamage(float amount) { return Math.max(0, amount) * (1 - BASTION_REDUCTION); }

    private PassiveRules() {}
}
