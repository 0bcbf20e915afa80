/*
 * A stone-like item that is held in the main hand and used on the upgradeable tool or armor piece
 * in the offhand. On the server it rejects targets that cannot be upgraded and socket stones that
 * cannot go on the target or that the target already has, and tells the player why in the action
 * bar. Otherwise it opens the UpgradeMenu. Extractor stacks also get two extra tooltip lines.
 */
package com.selvitor.metinupgrade.item;

import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class SocketActionItem extends Item {

    public SocketActionItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Stacks that are not extractors get no extra tooltip lines.
        if (SocketHelper.isSocketExtractor(stack)) {
            tooltip.add(Component.translatable("stone.forgeborn.extractor").withStyle(ChatFormatting.LIGHT_PURPLE));
            tooltip.add(Component.translatable("stone.forgeborn.forge").withStyle(ChatFormatting.GRAY));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stone = player.getItemInHand(hand);
        // A use from the offhand is passed on, because the offhand slot holds the target item.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.pass(stone);

        ItemStack target = player.getOffhandItem();
        // The checks and the menu run only on the server; the client returns the sided success
        // further down.
        if (!level.isClientSide) {
            if (!UpgradeHelper.isUpgradeableTool(target)) {
                player.displayClientMessage(Component.literal("Put a tool or armor piece in your offhand."), true);
                // A rejection still returns success, so the use counts as handled after the
                // message is shown.
                return InteractionResultHolder.success(stone);
            }
            String stoneType = SocketHelper.getStoneId(stone);
            // An empty stone id skips both socket checks, so such a stack opens the menu after
            // only the upgradeable-target check.
            if (!stoneType.isEmpty() && !SocketHelper.canSocketStone(target, stone)) {
                player.displayClientMessage(Component.literal("This socket stone cannot be used on this item."), true);
                return InteractionResultHolder.success(stone);
            }
            // The same stone type cannot be socketed twice; the message names the stone that is
            // already in place.
            if (!stoneType.isEmpty() && SocketHelper.hasSocketStone(target, stoneType)) {
                player.displayClientMessage(Component.literal("This item already has this socket stone: " + SocketHelper.getStoneLabel(stoneType)), true);
                return InteractionResultHolder.success(stone);
            }
            if (player instanceof ServerPlayer serverPlayer) {
                // The menu gets only the container id and inventory, not the stone or the target
                // checked here.
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (containerId, inventory, p) -> new UpgradeMenu(containerId, inventory),
                        Component.literal("Metin Upgrade")
                ));
            }
        }
        return InteractionResultHolder.sidedSuccess(stone, level.isClientSide);
    }
}
