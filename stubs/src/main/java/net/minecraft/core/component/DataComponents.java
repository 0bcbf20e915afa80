// Stand-in for Minecraft's DataComponents: the vanilla item components the mod and host use, as minecraft:<name>.
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData::copyTag, CustomData::of);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = intType("max_stack_size");
    public static final DataComponentType<Integer> MAX_DAMAGE = intType("max_damage");
    public static final DataComponentType<Integer> DAMAGE = intType("damage");
    public static final DataComponentType<Unbreakable> UNBREAKABLE = register("unbreakable",
            u -> value(t -> t.putBoolean("show_in_tooltip", u.showInTooltip())), t -> new Unbreakable(t.getBoolean("show_in_tooltip")));
    /**
     * Only the plain text is saved, so styling is lost on reload, unlike Minecraft, which saves
     * the whole component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            c -> value(t -> t.putString("v", c.getString())), t -> Component.literal(t.getString("v")));
    public static final DataComponentType<Rarity> RARITY = register("rarity",
            r -> value(t -> t.putString("v", r.name())), t -> Rarity.valueOf(t.getString("v")));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", ItemEnchantments::save, ItemEnchantments::load);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments", ItemEnchantments::save, ItemEnchantments::load);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override",
            b -> value(t -> t.putBoolean("v", b)), t -> t.getBoolean("v"));
    public static final DataComponentType<Integer> REPAIR_COST = intType("repair_cost");
    /**
     * Not saved here, unlike Minecraft, which persists attribute modifiers with the item.
     */
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null, null);

    private static CompoundTag value(java.util.function.Consumer<CompoundTag> writer) {
        CompoundTag t = new CompoundTag();
        writer.accept(t);
        return t;
    }

    private static DataComponentType<Integer> intType(String name) {
        // Each value is wrapped in a compound under v, unlike Minecraft, whose codec stores the
        // bare value.
        return register(name, i -> value(t -> t.putInt("v", i)), t -> t.getInt("v"));
    }

    private static <T> DataComponentType<T> register(String name, Function<T, CompoundTag> save, Function<CompoundTag, T> load) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.withDefaultNamespace(name), new DataComponentType<>(save, load));
    }

}
