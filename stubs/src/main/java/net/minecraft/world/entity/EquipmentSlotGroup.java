// Stand-in for Minecraft's EquipmentSlotGroup: the set of slots an attribute modifier applies in.
package net.minecraft.world.entity;

import java.util.function.Predicate;

/**
 * Lacks Minecraft's BODY group, so bySlot maps only these six slots.
 */
public enum EquipmentSlotGroup {
    ANY("any", s -> true), MAINHAND("mainhand", s -> s == EquipmentSlot.MAINHAND),
    OFFHAND("offhand", s -> s == EquipmentSlot.OFFHAND), HAND("hand", s -> s.getType() == EquipmentSlot.Type.HAND),
    FEET("feet", s -> s == EquipmentSlot.FEET), LEGS("legs", s -> s == EquipmentSlot.LEGS),
    CHEST("chest", s -> s == EquipmentSlot.CHEST), HEAD("head", s -> s == EquipmentSlot.HEAD),
    ARMOR("armor", EquipmentSlot::isArmor);

    private final String name;
    private final Predicate<EquipmentSlot> test;

    EquipmentSlotGroup(String name, Predicate<EquipmentSlot> test) { this.name = name; this.test = test; }

    public boolean test(EquipmentSlot slot) { return test.test(slot); }
    public String getSerializedName() { return name; }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> MAINHAND; case OFFHAND -> OFFHAND; case FEET -> FEET;
            case LEGS -> LEGS; case CHEST -> CHEST; case HEAD -> HEAD;
        };
    }
}
