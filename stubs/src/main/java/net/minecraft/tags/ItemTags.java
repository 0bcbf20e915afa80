// Stand-in for Minecraft's ItemTags: the item tags the mod reads (members are put in by Items).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static final TagKey<Item> PLANKS = create("planks");
    public static final TagKey<Item> STONE_TOOL_MATERIALS = create("stone_tool_materials");

    private static TagKey<Item> create(String name) { return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name)); }
}
