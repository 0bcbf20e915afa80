// Stand-in for Minecraft's BuiltInRegistries: the game's registries, one per key, made on first use.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

    public static final Registry<Item> ITEM = registry(Registries.ITEM);
    public static final Registry<Block> BLOCK = registry(Registries.BLOCK);
    public static final Registry<MenuType<?>> MENU = registry(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registry(Registries.CREATIVE_MODE_TAB);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registry(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = registry(Registries.ATTRIBUTE);
    public static final Registry<MobEffect> MOB_EFFECT = registry(Registries.MOB_EFFECT);
    public static final Registry<SoundEvent> SOUND_EVENT = registry(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registry(Registries.PARTICLE_TYPE);
    public static final Registry<ArmorMaterial> ARMOR_MATERIAL = registry(Registries.ARMOR_MATERIAL);

    private BuiltInRegistries() {}

    /** Host: the registry for any registry key, including the data-driven ones (ENCHANTMENT). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // Any unknown key gets a new, empty registry here, where Minecraft holds a fixed set of
        // built-in registries.
        return (Registry<T>) ALL.computeIfAbsent(key.location(), l -> new Registry<>(key, bootstrap(l.getPath())));
    }

    /** The class whose initialisation registers a registry's vanilla entries. */
    private static Runnable bootstrap(String registry) {
        String owner = switch (registry) {
            case "item" -> "net.minecraft.world.item.Items";
            case "block" -> "net.minecraft.world.level.block.Blocks";
            case "enchantment" -> "net.minecraft.world.item.enchantment.Enchantments";
            case "data_component_type" -> "net.minecraft.core.component.DataComponents";
            case "particle_type" -> "net.minecraft.core.particles.ParticleTypes";
            case "sound_event" -> "net.minecraft.sounds.SoundEvents";
            case "armor_material" -> "net.minecraft.world.item.ArmorMaterials";
            case "attribute" -> "net.minecraft.world.entity.ai.attributes.Attributes";
            case "mob_effect" -> "net.minecraft.world.effect.MobEffects";
            default -> null;
        };
        return owner == null ? null : () -> {
            try {
                // A missing class is ignored and leaves the registry empty, where Minecraft's
                // bootstrap fills its built-in registries up front.
                Class.forName(owner, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        };
    }
}
