package com.selvitor.metinupgrade.event;

import com.selvitor.metinupgrade.compat.CuriosCompat;
import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Runs every player tick on both client and server, so each step below must be cheap and must
 * leave a stack unchanged when it already holds the wanted state.
 */
@EventBusSubscriber(modid = "metinupgrade")
public class UpgradeEffectHandler {
    /**
     * Persistent-data flag marking that flight came from the ring, so removing the ring only
     * revokes flight this handler granted.
     */
    private static final String FLIGHT_RING_GRANTED_KEY = "metinupgrade.flight_ring_granted";

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        Level level = player.level();

        // Flight is handled before the per-stack passes and does not depend on them.
        applyFlightRing(player);

        // Main inventory
        for (ItemStack stack : player.getInventory().items) {
            applyUnbreakableProtection(stack);
            applyEffects(stack, level);
            applyVisualLevel(stack);
        }

        // The offhand is not part of the main item list, so it gets the same three passes
        // separately.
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
     * Server-only. Grants flight while a ring is held or worn, and on losing the ring revokes it
     * once, then clears the flag.
     */
    private static void applyFlightRing(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        CompoundTag data = serverPlayer.getPersistentData();
        boolean hasRing = hasFlightRing(serverPlayer);
        // Creative and spectator manage their own flight; touching mayfly there would strip flight
        // they are entitled to.
        boolean canChangeFlight = !serverPlayer.isCreative() && !serverPlayer.isSpectator();

        if (hasRing) {
            // The flag is set even in creative, so leaving creative without a ring later still
            // revokes flight.
            data.putBoolean(FLIGHT_RING_GRANTED_KEY, true);
            // Only sends an ability update when mayfly actually changes, avoiding a packet every
            // tick.
            if (canChangeFlight && !serverPlayer.getAbilities().mayfly) {
                serverPlayer.getAbilities().mayfly = true;
                serverPlayer.onUpdateAbilities();
            }
            return;
        }

        // Without the flag, flight came from elsewhere and is left alone.
        if (!data.getBoolean(FLIGHT_RING_GRANTED_KEY)) {
            return;
        }

        if (canChangeFlight) {
            Abilities abilities = serverPlayer.getAbilities();
            abilities.mayfly = false;
            // Clearing flying too drops a player who is mid-air instead of leaving them hovering.
            abilities.flying = false;
            serverPlayer.onUpdateAbilities();
        }
        // The flag is removed even when flight could not be changed, so revocation is never
        // retried after returning to survival.
        data.remove(FLIGHT_RING_GRANTED_KEY);
    }

    /**
     * Checks main inventory, offhand, armor, then Curios slots; any one is enough.
     */
    private static boolean hasFlightRing(Player player) {
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(ModItems.FLIGHT_RING.get())) {
                return true;
            }
        }

        if (player.getOffhandItem().is(ModItems.FLIGHT_RING.get())) {
            return true;
        }

        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.is(ModItems.FLIGHT_RING.get())) {
                return true;
            }
        }

        return CuriosCompat.hasFlightRing(player);
    }

    private static void applyUnbreakableProtection(ItemStack stack) {
        if (stack.isEmpty() || !UpgradeHelper.isUpgradeableTool(stack)) {
            return;
        }

        // Only stacks with an upgrade level above zero or a chosen enchant are protected; plain
        // upgradeable tools stay breakable.
        if (UpgradeHelper.getLevel(stack) <= 0 && !UpgradeHelper.hasChosenEnchant(stack)) {
            return;
        }

        UpgradeHelper.applyUnbreakableProtection(stack);
    }

    /**
     * Rewrites the enchantment component every tick from the chosen ids, so manual edits to those
     * enchantments are overwritten each tick.
     */
    private static void applyEffects(ItemStack stack, Level level) {
        if (stack.isEmpty() || !UpgradeHelper.hasChosenEnchant(stack)) {
            return;
        }

        // Starts from the current enchantments so unrelated ones are kept; only chosen ids are
        // set.
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        for (String enchantId : UpgradeHelper.getChosenEnchantIds(stack)) {
            applyChosenEnchant(enchantments, stack, level, enchantId);
        }
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    private static void applyChosenEnchant(ItemEnchantments.Mutable enchantments, ItemStack stack, Level level, String enchantId) {
        // "none" marks an empty choice and adds nothing.
        if ("none".equals(enchantId)) {
            return;
        }

        // Malformed ids are skipped rather than thrown.
        ResourceLocation location = ResourceLocation.tryParse(enchantId);
        if (location == null) {
            return;
        }

        // Throws if the id parses but names no registered enchantment.
        Holder<Enchantment> enchantment = level.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT)
                .getHolderOrThrow(ResourceKey.create(Registries.ENCHANTMENT, location));
        enchantments.set(enchantment, UpgradeHelper.getChosenEnchantLevel(stack, enchantId));
    }

    private static void applyVisualLevel(ItemStack stack) {
        if (stack.isEmpty() || !UpgradeHelper.isUpgradeableTool(stack)) {
            return;
        }

        int upgradeLevel = UpgradeHelper.getLevel(stack);
        // Glint is forced on from level 5 and forced off below it, overriding the glint normally
        // shown for enchanted items.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, upgradeLevel >= 5);
    }
}
