// Stand-in for Minecraft's ArmorMaterial: defense per armor type, toughness and the durability multiplier.
package net.minecraft.world.item;

import java.util.Map;

/**
 * Minecraft's record has no durabilityMultiplier but has sound, repair and knockback fields.
 */
public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense, int durabilityMultiplier, float toughness, int enchantmentValue) {
    public int getDefense(ArmorItem.Type type) { return defense.getOrDefault(type, 0); }
}
