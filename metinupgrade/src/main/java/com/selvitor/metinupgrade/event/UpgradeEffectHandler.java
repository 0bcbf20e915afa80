/*
 * Every player tick, after the tick has run, this goes through the main inventory, the offhand
 * item and the armor slots, and brings each stack's upgrade state up to date. Upgraded or
 * enchant-chosen tools get unbreakable protection. Chosen enchantments are merged into the stack's
 * enchantment component. Upgradeable items get a glint override that depends on their upgrade
 * level. All work goes through UpgradeHelper, so these stacks are rewritten on every tick.
 */
package com.selvitor.metinupgrade.event;

import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "metinupgrade")
public class UpgradeEffectHandler {

    /**
     * LOWEST priority makes other subscribers to PlayerTickEvent.Post on this bus run before this
     * handler.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(final PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        Level level = player.level();

        // Inventory.items holds only the main slots, so the offhand and armor stacks are handled
        // separately below.
        for (ItemStack stack : player.getInventory().items) {
            applyUnbreakableProtection(stack);
            applyEffects(stack, level);
            applyVisualLevel(stack);
        }

        applyUnbreakableProtection(player.getOffhandItem());
        applyEffects(player.getOffhandItem(), level);
        applyVisualLevel(player.getOffhandItem());

        for (ItemStack stack : player.getArmorSlots()) {
            applyUnbreakableProtection(stack);
            applyEffects(stack, level);
            applyVisualLevel(stack);
        }
    }

    /**
     * A stack is protected only when it is a non-empty upgradeable tool with a level above zero or
     * at least one chosen enchant; an unupgraded tool with no choice is left alone.
     */
    private static void applyUnbreakableProtection(ItemStack stack) {
        if (stack.isEmpty() || !UpgradeHelper.isUpgradeableTool(stack)) return;
        if (UpgradeHelper.getLevel(stack) <= 0 && !UpgradeHelper.hasChosenEnchant(stack)) return;
        UpgradeHelper.applyUnbreakableProtection(stack);
    }

    /**
     * Copies the stack's current enchantments, or an empty set if it has none, and overwrites only
     * the chosen entries. Enchantments that were not chosen stay on the item.
     */
    private static void applyEffects(ItemStack stack, Level level) {
        if (stack.isEmpty() || !UpgradeHelper.hasChosenEnchant(stack)) return;

        ItemEnchantments.Mutable enchants =
                new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));

        for (String id : UpgradeHelper.getChosenEnchantIds(stack)) {
            applyChosenEnchant(enchants, stack, level, id);
        }
        // The Mutable is a separate builder, so without this set call the changes made above would
        // be lost. It runs on every call, even when nothing changed.
        stack.set(DataComponents.ENCHANTMENTS, enchants.toImmutable());
    }

    private static void applyChosenEnchant(ItemEnchantments.Mutable enchants, ItemStack stack, Level level, String id) {
        // "none" means no choice; unparseable ids and ids of enchantments that are not registered
        // (for example removed by a data pack) are skipped.
        if ("none".equals(id)) return;
        ResourceLocation loc = ResourceLocation.tryParse(id);
        if (loc == null) return;

        // registryOrThrow throws if the level's registry access has no enchantment registry; a
        // missing single enchantment only yields an empty Optional.
        Optional<Holder.Reference<Enchantment>> holder = level.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(ResourceKey.create(Registries.ENCHANTMENT, loc));
        if (holder.isEmpty()) return;

        // The chosen level replaces whatever level the stack already had for this enchantment.
        enchants.set(holder.get(), UpgradeHelper.getChosenEnchantLevel(stack, id));
    }

    private static void applyVisualLevel(ItemStack stack) {
        if (stack.isEmpty() || !UpgradeHelper.isUpgradeableTool(stack)) return;
        int level = UpgradeHelper.getLevel(stack);
        // Items glow from upgrade level 5 onwards
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, level >= 5);
    }
}
