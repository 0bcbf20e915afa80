// Stand-in for Minecraft's DamageTypeTags: damage type tags, with their members kept here.
package net.minecraft.tags;

import java.util.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public interface DamageTypeTags {
    Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = new HashMap<>();

    TagKey<DamageType> BYPASSES_RESISTANCE = tag("bypasses_resistance", DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL);
    /**
     * Holds only on_fire here, while vanilla's data-driven is_fire tag also lists other fire types
     * such as lava.
     */
    TagKey<DamageType> IS_FIRE = tag("is_fire", DamageTypes.ON_FIRE);

    @SafeVarargs
    private static TagKey<DamageType> tag(String name, ResourceKey<DamageType>... members) {
        TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        MEMBERS.put(tag, new HashSet<>(List.of(members)));
        return tag;
    }

    /** Host: whether the damage type is in the tag. */
    static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }
}
