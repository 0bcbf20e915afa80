/*
 * Sums up equipped accessories into one stat value per family, taking only the highest tier in
 * each family, plus a count of accessory stacks.
 */
package com.selvitor.metinupgrade.rpg;

import com.selvitor.metinupgrade.item.RpgAccessoryItem;

import java.util.EnumMap;

import net.minecraft.world.item.ItemStack;

/** Immutable passive summary of the highest tier equipped in each RPG family. */
public record RpgBonuses(double damage, double health, double lifesteal,
                         double attackSpeed, double armor, double critical,
                         int equipped) {

    public static RpgBonuses from(Iterable<ItemStack> items) {
        // merge with Math::max keeps the best tier for each kind, so duplicates do not stack. For
        // example, attack tiers 1 and 2 give tier 2.
        EnumMap<RpgAccessoryItem.Kind, Integer> tiers = new EnumMap<>(RpgAccessoryItem.Kind.class);
        int occupied = 0;
        for (ItemStack stack : items) {
            if (stack.getItem() instanceof RpgAccessoryItem item) {
                tiers.merge(item.kind, item.tier, Math::max);
                // This counts every accessory stack, duplicates included, unlike the per-kind
                // tiers.
                occupied++;
            }
        }
        // A family with no accessory falls back to tier 0 when its value is looked up in RpgTiers.
        return new RpgBonuses(
                RpgTiers.damage(tiers.getOrDefault(RpgAccessoryItem.Kind.ATTACK, 0)),
                RpgTiers.health(tiers.getOrDefault(RpgAccessoryItem.Kind.VITALITY, 0)),
                RpgTiers.lifesteal(tiers.getOrDefault(RpgAccessoryItem.Kind.LIFESTEAL, 0)),
                RpgTiers.attackSpeed(tiers.getOrDefault(RpgAccessoryItem.Kind.ATTACK_SPEED, 0)),
                RpgTiers.armor(tiers.getOrDefault(RpgAccessoryItem.Kind.ARMOR, 0)),
                RpgTiers.critical(tiers.getOrDefault(RpgAccessoryItem.Kind.CRITICAL, 0)), occupied);
    }
}
