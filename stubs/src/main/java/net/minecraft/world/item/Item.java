// Stand-in for Minecraft's Item: default components from Properties, name key from its registry id, use and hover text hooks.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    public static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    public static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");
    private final Map<DataComponentType<?>, Object> components;
    private String descriptionId;

    public Item(Properties properties) {
        // The game validates the built components here and throws if an item has max damage yet
        // stacks above one; this stub copies them unchecked.
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(properties.components));
    }

    @Override public Item asItem() { return this; }

    /** The default components every stack of this item starts with. */
    public Map<DataComponentType<?>, Object> components() { return components; }

    public ResourceLocation getId() { return BuiltInRegistries.ITEM.getKey(this); }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = getId();
            if (id == null) return "item.unregistered";
            descriptionId = id.toLanguageKey("item");
        }
        return descriptionId;
    }

    public String getDescriptionId() { return getOrCreateDescriptionId(); }
    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }
    public int getDefaultMaxStackSize() { return (Integer) components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    /** Glint: enchanted stacks glint unless the item says otherwise. */
    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    /**
     * The game starts eating here when the item has a food component; this stub always passes.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}

    @Override public String toString() { ResourceLocation id = getId(); return id == null ? super.toString() : id.toString(); }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        /**
         * The game's default components also include empty lore, a repair cost of 0 and empty
         * attribute modifiers; this stub sets only these three.
         */
        public Properties() {
            components.put(DataComponents.MAX_STACK_SIZE, 64);
            components.put(DataComponents.RARITY, Rarity.COMMON);
            components.put(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        /** Damageable: stacks to one, with MAX_DAMAGE and DAMAGE 0. */
        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }
        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }
        /**
         * Adds nothing in this stub, whereas the game sets a fire-resistant component.
         */
        public Properties fireResistant() { return this; }
    }

    /** What a tooltip is built with: the registries (and, in the game, the tick rate). */
    public interface TooltipContext {
        TooltipContext EMPTY = of(RegistryAccess.BUILTIN);

        HolderLookup.Provider registries();

        static TooltipContext of(HolderLookup.Provider registries) { return () -> registries; }
        static TooltipContext of(Level level) { return of(level.registryAccess()); }
    }
}
