/*
 * Per-tier stat bonuses for accessories; each first clamps the tier to 0..2, so tier 5 gives the
 * tier-2 value and a negative tier gives 0.
 */
package com.selvitor.metinupgrade.rpg;

public final class RpgTiers {

    private static int level(int tier) { return Math.max(0, Math.min(2, tier)); }

    public static double damage(int tier) { return 1.0 * level(tier); }
    public static double health(int tier) { return 2.0 * level(tier); }
    public static double lifesteal(int tier) { return 0.02 * level(tier); }
    public static double attackSpeed(int tier) { return switch (level(tier)) { case 1 -> 0.08; case 2 -> 0.15; default -> 0; }; }
    public static double armor(int tier) { return 1.0 * level(tier); }
    public static double critical(int tier) { return 0.05 * level(tier); }
    public static double criticalChance(double socket, double accessory) { return Math.max(0, Math.min(1, socket + accessory)); }
    /**
     * Promotion raises the multiplier to at least 1.5 without lowering it: 1.2 becomes 1.5, while
     * 2.0 stays 2.0.
     */
    public static double criticalMultiplier(double current, boolean promoted) { return promoted ? Math.max(1.5, current) : current; }

    private RpgTiers() {}
}
