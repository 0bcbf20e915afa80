/*
 * Lets a held socket item open the upgrade menu after server-side checks on the offhand item. When
 * used from the main hand, `use` reads the offhand stack and asks UpgradeHelper whether it is
 * upgradeable. It then asks SocketHelper whether this stone fits that item and is not already
 * socketed there, stopping with an action-bar message at the first failed check. A server player
 * gets an UpgradeMenu opened only when every check passes.
 */
package com.selvitor.metinupgrade.item;

import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SocketActionItem extends Item {
    public SocketActionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Passing for the offhand means only the main-hand stack drives this action, while the
        // offhand stack is treated as the target.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(stack);
        }

        ItemStack target = player.getOffhandItem();
        // Validation and menu opening run only on the server; the client falls straight through to
        // sidedSuccess so the hand still swings.
        if (!level.isClientSide) {
            if (!UpgradeHelper.isUpgradeableTool(target)) {
                player.displayClientMessage(Component.literal("Put a tool or armor piece in your offhand."), true);
                // A failed check still returns success, so the click is consumed rather than
                // passed on to other handlers.
                return InteractionResultHolder.success(stack);
            }

            String stoneId = SocketHelper.getStoneId(stack);
            // When getStoneId returns an empty string, both the compatibility and duplicate checks
            // are skipped and the menu opens without them.
            if (!stoneId.isEmpty() && !SocketHelper.canSocketStone(target, stack)) {
                player.displayClientMessage(Component.literal("This socket stone cannot be used on this item."), true);
                return InteractionResultHolder.success(stack);
            }

            if (!stoneId.isEmpty() && SocketHelper.hasSocketStone(target, stoneId)) {
                player.displayClientMessage(Component.literal("This item already has this socket stone: " + SocketHelper.getStoneLabel(stoneId)), true);
                return InteractionResultHolder.success(stack);
            }

            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (containerId, inventory, p) -> new UpgradeMenu(containerId, inventory),
                        Component.literal("Metin Upgrade")
                ));
            }
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
