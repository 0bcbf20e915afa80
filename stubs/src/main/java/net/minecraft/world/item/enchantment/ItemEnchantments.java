// Stand-in for Minecraft's ItemEnchantments: enchantment -> level, immutable, with a Mutable builder.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class ItemEnchantments {
    /**
     * The LinkedHashMap keeps insertion order, which Minecraft's hash-map-based ItemEnchantments
     * does not promise, so anything that depends on iteration order may differ from the game.
     */
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new LinkedHashMap<>(), true);

    private final Map<Holder<Enchantment>, Integer> levels;
    final boolean showInTooltip;

    ItemEnchantments(Map<Holder<Enchantment>, Integer> levels, boolean showInTooltip) {
        this.levels = Collections.unmodifiableMap(levels);
        this.showInTooltip = showInTooltip;
    }

    public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment, 0); }
    public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
    /**
     * Entries here are java.util Map.Entry with boxed Integer levels, where Minecraft's gives
     * fastutil Object2IntMap entries.
     */
    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() { return levels.entrySet(); }
    public int size() { return levels.size(); }
    public boolean isEmpty() { return levels.isEmpty(); }
    public boolean showInTooltip() { return showInTooltip; }
    public ItemEnchantments withTooltip(boolean show) { return new ItemEnchantments(new LinkedHashMap<>(levels), show); }

    /** NBT form: enchantment id -> level. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        levels.forEach((h, l) -> tag.putInt(h.getRegisteredName(), l));
        return tag;
    }

    public static ItemEnchantments load(CompoundTag tag) {
        Registry<Enchantment> registry = BuiltInRegistries.registry(Registries.ENCHANTMENT);
        Mutable m = new Mutable(EMPTY);
        for (String id : tag.getAllKeys()) registry.getHolder(ResourceLocation.parse(id)).ifPresent(h -> m.set(h, tag.getInt(id)));
        return m.toImmutable();
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && levels.equals(e.levels) && showInTooltip == e.showInTooltip; }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return "ItemEnchantments" + levels; }

    public static class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;
        private final boolean showInTooltip;

        public Mutable(ItemEnchantments from) {
            levels = new LinkedHashMap<>(from.levels);
            showInTooltip = from.showInTooltip;
        }

        /** Level 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, Math.min(level, 255));
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) levels.merge(enchantment, Math.min(level, 255), Math::max);
        }

        public int getLevel(Holder<Enchantment> enchantment) { return levels.getOrDefault(enchantment, 0); }
        public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
        public void removeIf(java.util.function.Predicate<Holder<Enchantment>> p) { levels.keySet().removeIf(p); }
        public ItemEnchantments toImmutable() { return levels.isEmpty() && showInTooltip ? EMPTY : new ItemEnchantments(new LinkedHashMap<>(levels), showInTooltip); }
    }
}
