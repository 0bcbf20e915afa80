// Stand-in for Minecraft's ArmorMaterials: the vanilla armor materials, registered as minecraft:<name>.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ArmorMaterials {
    private ArmorMaterials() {}

    /**
     * Only six materials are defined, with no turtle or armadillo, and none carries the equip
     * sound, repair ingredient or knockback resistance that Minecraft's materials have.
     */
    public static final Holder<ArmorMaterial> LEATHER = register("leather", 1, 3, 2, 1, 5, 0.0F, 15);
    public static final Holder<ArmorMaterial> CHAIN = register("chainmail", 2, 5, 4, 1, 15, 0.0F, 12);
    public static final Holder<ArmorMaterial> IRON = register("iron", 2, 6, 5, 2, 15, 0.0F, 9);
    public static final Holder<ArmorMaterial> GOLD = register("gold", 2, 5, 3, 1, 7, 0.0F, 25);
    public static final Holder<ArmorMaterial> DIAMOND = register("diamond", 3, 8, 6, 3, 33, 2.0F, 10);
    public static final Holder<ArmorMaterial> NETHERITE = register("netherite", 3, 8, 6, 3, 37, 3.0F, 15);

    private static Holder<ArmorMaterial> register(String name, int helmet, int chest, int legs, int boots, int durability, float toughness, int enchantment) {
        ArmorMaterial m = new ArmorMaterial(Map.of(ArmorItem.Type.HELMET, helmet, ArmorItem.Type.CHESTPLATE, chest,
                ArmorItem.Type.LEGGINGS, legs, ArmorItem.Type.BOOTS, boots), durability, toughness, enchantment);
        BuiltInRegistries.ARMOR_MATERIAL.register(ResourceLocation.withDefaultNamespace(name), m);
        return BuiltInRegistries.ARMOR_MATERIAL.wrapAsHolder(m);
    }
}
