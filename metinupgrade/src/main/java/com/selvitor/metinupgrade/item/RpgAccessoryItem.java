/*
 * A usable accessory item whose kind and tier decide its tooltip and its look. The kind and tier
 * are used to build translation keys for a bonus line and, from tier 2 up, for the name, effect
 * and cooldown lines of a passive. A tier above 1 also makes the item foil. Using the item on the
 * server opens the RPG equipment screen.
 */
package com.selvitor.metinupgrade.item;

import com.selvitor.metinupgrade.rpg.RpgEquipment;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class RpgAccessoryItem extends Item {
    /**
     * Each constant's lowercase name becomes part of the bonus and passive translation keys.
     */
    public enum Kind { ATTACK, VITALITY, LIFESTEAL, ATTACK_SPEED, ARMOR, CRITICAL }

    public final Kind kind;
    /**
     * Tier is 1 when the two-argument constructor is used; any tier above 1 counts as advanced for
     * keys, foil and tooltip colour.
     */
    public final int tier;

    public RpgAccessoryItem(Properties properties, Kind kind) {
        this(properties, kind, 1);
    }

    public RpgAccessoryItem(Properties properties, Kind kind, int tier) {
        super(properties);
        this.kind = kind;
        this.tier = tier;
    }

    public String bonusKey() {
        // For example, VITALITY at tier 2 gives "vitality_advanced" and at tier 1 gives
        // "vitality"; tiers 2, 3 and up all share the same advanced key.
        return kind.name().toLowerCase(Locale.ROOT) + (tier > 1 ? "_advanced" : "");
    }

    public String passiveKey() {
        // The empty string for tier 1 means there is no passive; appendHoverText tests for it
        // before adding the passive lines. LIFESTEAL at tier 3 gives "lifesteal".
        return tier >= 2 ? kind.name().toLowerCase(Locale.ROOT) : "";
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return tier > 1 || super.isFoil(stack);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            RpgEquipment.open(serverPlayer);
        }
        // Only the server opens the screen, but both sides report success so the client treats the
        // use as handled.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The tier number is passed as the translation argument.
        tooltip.add(Component.translatable("rpg.forgeborn.tier", tier).withStyle(tier > 1 ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA));
        tooltip.add(Component.translatable("rpg.forgeborn.bonus." + bonusKey()).withStyle(ChatFormatting.GREEN));
        if (!passiveKey().isEmpty()) {
            tooltip.add(Component.translatable("rpg.forgeborn.passive." + passiveKey() + ".name").withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.translatable("rpg.forgeborn.passive." + passiveKey() + ".effect").withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("rpg.forgeborn.passive." + passiveKey() + ".cooldown").withStyle(ChatFormatting.DARK_GRAY));
        }
        tooltip.add(Component.translatable("rpg.forgeborn.family_limit").withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("rpg.forgeborn.hint").withStyle(ChatFormatting.GRAY));
    }
}
