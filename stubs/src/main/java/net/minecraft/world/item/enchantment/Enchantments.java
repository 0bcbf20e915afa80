// Stand-in for Minecraft's Enchantments: keys of the vanilla enchantments the mod names, and the host's registration of them.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    private Enchantments() {}

    /**
     * Only these vanilla enchantments are registered here; others that Minecraft has, such as
     * power or infinity, have neither a key nor a registry entry in this stub.
     */
    private static final Object[][] VANILLA = {
            {"sharpness", "Sharpness", 5}, {"smite", "Smite", 5}, {"bane_of_arthropods", "Bane of Arthropods", 5},
            {"knockback", "Knockback", 2}, {"looting", "Looting", 3}, {"fire_aspect", "Fire Aspect", 2},
            {"sweeping_edge", "Sweeping Edge", 3}, {"efficiency", "Efficiency", 5}, {"fortune", "Fortune", 3},
            {"silk_touch", "Silk Touch", 1}, {"unbreaking", "Unbreaking", 3}, {"mending", "Mending", 1},
            {"protection", "Protection", 4}, {"fire_protection", "Fire Protection", 4},
            {"blast_protection", "Blast Protection", 4}, {"projectile_protection", "Projectile Protection", 4},
            {"thorns", "Thorns", 3}, {"respiration", "Respiration", 3}, {"aqua_affinity", "Aqua Affinity", 1},
            {"feather_falling", "Feather Falling", 4}, {"depth_strider", "Depth Strider", 3}, {"frost_walker", "Frost Walker", 2},
    };

    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness"), SMITE = key("smite"),
            BANE_OF_ARTHROPODS = key("bane_of_arthropods"), KNOCKBACK = key("knockback"), LOOTING = key("looting"),
            FIRE_ASPECT = key("fire_aspect"), SWEEPING_EDGE = key("sweeping_edge"), EFFICIENCY = key("efficiency"),
            FORTUNE = key("fortune"), SILK_TOUCH = key("silk_touch"), UNBREAKING = key("unbreaking"), MENDING = key("mending"),
            PROTECTION = key("protection"), FIRE_PROTECTION = key("fire_protection"), BLAST_PROTECTION = key("blast_protection"),
            PROJECTILE_PROTECTION = key("projectile_protection"), THORNS = key("thorns"), RESPIRATION = key("respiration"),
            AQUA_AFFINITY = key("aqua_affinity"), FEATHER_FALLING = key("feather_falling"), DEPTH_STRIDER = key("depth_strider"),
            FROST_WALKER = key("frost_walker");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    static {
        bootstrap();
    }

    /** Fills the ENCHANTMENT registry (vanilla's is data-driven) and their English names; runs once, at class init. */
    private static void bootstrap() {
        Registry<Enchantment> registry = BuiltInRegistries.registry(Registries.ENCHANTMENT);
        for (Object[] e : VANILLA) {
            String langKey = "enchantment.minecraft." + e[0];
            Language.getInstance().put(langKey, (String) e[1]);
            registry.register(ResourceLocation.withDefaultNamespace((String) e[0]), new Enchantment(Component.translatable(langKey), (Integer) e[2]));
        }
    }
}
