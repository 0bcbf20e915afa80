// Stand-in for Minecraft's ItemStack: an item, a count and a map of data components; tooltips and NBT saving.
package net.minecraft.world.item;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.client.event.GatherSkippedAttributeTooltipsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack(Void empty) {
        item = null;
        components = new LinkedHashMap<>();
    }

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(Holder<Item> item) { this(item.value(), 1); }
    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new LinkedHashMap<>() : new LinkedHashMap<>(this.item.components());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Holder<Item> getItemHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(Holder<Item> other) { return getItem() == other.value(); }
    public boolean is(net.minecraft.tags.TagKey<Item> tag) { return BuiltInRegistries.ITEM.isInTag(tag, getItem()); }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }
    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        c.setCount(n);
        return c;
    }
    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack c = copy();
        setCount(0);
        return c;
    }
    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    // Components
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }
    public Map<DataComponentType<?>, Object> getComponents() { return java.util.Collections.unmodifiableMap(components); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && a.components.equals(b.components);
    }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }
    public boolean isEnchanted() { return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(); }
    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    public boolean hasFoil() {
        Boolean override = get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        return override != null ? override : getItem().isFoil(this);
    }
    /**
     * The game raises the rarity of an enchanted stack (common and uncommon to rare, rare to
     * epic); this stub returns the stored value unchanged.
     */
    public Rarity getRarity() { return getOrDefault(DataComponents.RARITY, Rarity.COMMON); }
    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /**
     * The game also italicises a custom name here and attaches a hover event that shows the stack;
     * this stub does neither.
     */
    public Component getDisplayName() { return Component.literal("[").append(getHoverName()).append("]").withStyle(getRarity().color()); }

    /**
     * The tooltip as the game builds it: name (rarity colour), the item's own hover text, enchantments,
     * attribute modifiers, unbreakable, advanced lines; then ItemTooltipEvent on NeoForge.EVENT_BUS for mods to change the list.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // The game also adds lines for other components, such as lore and armour trims, and an
        // advanced component count; this stub builds only the lines below.
        List<Component> lines = new ArrayList<>();
        MutableComponent name = Component.empty().append(getHoverName()).withStyle(getRarity().color());
        if (has(DataComponents.CUSTOM_NAME)) name.withStyle(ChatFormatting.ITALIC);
        lines.add(name);
        getItem().appendHoverText(this, context, lines, flag);
        addEnchantmentLines(lines, get(DataComponents.STORED_ENCHANTMENTS));
        addEnchantmentLines(lines, get(DataComponents.ENCHANTMENTS));
        addAttributeLines(lines, player);
        Unbreakable unbreakable = get(DataComponents.UNBREAKABLE);
        if (unbreakable != null && unbreakable.showInTooltip())
            lines.add(Component.translatable("item.unbreakable").withStyle(ChatFormatting.BLUE));
        if (flag.isAdvanced()) {
            if (isDamaged()) lines.add(Component.translatable("item.durability", getMaxDamage() - getDamageValue(), getMaxDamage()));
            lines.add(Component.literal(String.valueOf(BuiltInRegistries.ITEM.getKey(getItem()))).withStyle(ChatFormatting.DARK_GRAY));
        }
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    private static void addEnchantmentLines(List<Component> lines, ItemEnchantments enchantments) {
        if (enchantments == null || !enchantments.showInTooltip()) return;
        enchantments.entrySet().forEach(e -> lines.add(Enchantment.getFullname(e.getKey(), e.getValue())));
    }

    /** Per slot group: a header, then each modifier; NeoForge's GatherSkippedAttributeTooltipsEvent may skip groups or ids. */
    private void addAttributeLines(List<Component> lines, Player player) {
        ItemAttributeModifiers modifiers = get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers == null || !modifiers.showInTooltip() || modifiers.modifiers().isEmpty()) return;
        GatherSkippedAttributeTooltipsEvent skips = NeoForge.EVENT_BUS.post(new GatherSkippedAttributeTooltipsEvent(this));
        if (skips.isSkippingAll()) return;
        for (EquipmentSlotGroup group : EquipmentSlotGroup.values()) {
            if (skips.isSkipped(group)) continue;
            List<Component> groupLines = new ArrayList<>();
            modifiers.forEach(group, (attribute, modifier) -> {
                if (skips.isSkipped(modifier.id())) return;
                boolean base = modifier.id().equals(Item.BASE_ATTACK_DAMAGE_ID) || modifier.id().equals(Item.BASE_ATTACK_SPEED_ID);
                boolean flat = modifier.operation() == AttributeModifier.Operation.ADD_VALUE;
                var instance = player == null ? null : player.getAttribute(attribute);
                double amount = modifier.amount() + (!base ? 0 : instance != null ? instance.getBaseValue() : attribute.value().getDefaultValue());
                String value = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Math.abs(flat ? amount : amount * 100)) + (flat ? "" : "%");
                Component name = Component.translatable(attribute.value().getDescriptionId());
                if (base) groupLines.add(Component.literal(" " + value + " ").append(name).withStyle(ChatFormatting.DARK_GREEN));
                else if (amount > 0) groupLines.add(Component.literal("+" + value + " ").append(name).withStyle(ChatFormatting.BLUE));
                else if (amount < 0) groupLines.add(Component.literal("-" + value + " ").append(name).withStyle(ChatFormatting.RED));
            });
            if (groupLines.isEmpty()) continue;
            lines.add(Component.empty());
            lines.add(Component.translatable("item.modifiers." + group.getSerializedName()).withStyle(ChatFormatting.GRAY));
            lines.addAll(groupLines);
        }
    }

    // NBT: {id, count, components: {component id: saved form}}
    public Tag save(HolderLookup.Provider registries) {
        // The registries argument is ignored here; the game encodes the stack through a
        // registry-aware codec built from it.
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        CompoundTag saved = new CompoundTag();
        components.forEach((type, value) -> {
            if (!type.isTransient() && !Objects.equals(item.components().get(type), value)) saved.put(type.id().toString(), saveOne(type, value));
        });
        for (DataComponentType<?> type : item.components().keySet())
            if (!components.containsKey(type)) saved.putBoolean("!" + type.id(), true);
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = (CompoundTag) save(registries);
        return prefix instanceof CompoundTag p ? p.merge(tag) : tag;
    }

    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }

    @SuppressWarnings("unchecked")
    private static <T> CompoundTag saveOne(DataComponentType<T> type, Object value) { return type.save((T) value); }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // The registries argument is ignored here as well; the game decodes through its item stack
        // codec with it.
        if (!(tag instanceof CompoundTag t)) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(t.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null || item == Items.AIR) return Optional.empty();
        ItemStack stack = new ItemStack(item, Math.max(1, t.getInt("count")));
        CompoundTag saved = t.getCompound("components");
        for (String key : saved.getAllKeys()) {
            boolean removed = key.startsWith("!");
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(removed ? key.substring(1) : key));
            if (type == null) continue;
            if (removed) stack.components.remove(type);
            else stack.components.put(type, type.load(saved.getCompound(key)));
        }
        return Optional.of(stack);
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
