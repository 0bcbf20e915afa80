/*
 * Handles one client upgrade request on the server, acting on the target and catalyst stacks of
 * the player's open UpgradeMenu. handle queues the work onto the server thread and runs apply only
 * if the menu agrees to begin an operation. It then passes apply's boolean result to
 * completeOperation. apply chooses one action by checking, in order: upgrading a socket stone,
 * extracting a socket, inserting a stone, swapping a +9 item for its next material tier, or
 * rolling for a +1 level. Each path reports through chat, and a success also plays sounds and
 * particles through one of the effect helpers.
 */
package com.selvitor.metinupgrade.network;

import com.selvitor.metinupgrade.command.UpgradeBypassCommands;
import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeCosts;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Payload sent by the client to request one upgrade action; selection carries either a chosen
 * enchant or a socket stone id, depending on what the main hand holds.
 */
public record UpgradeToolPacket(String selection) implements CustomPacketPayload {
    /**
     * Identifier metinupgrade:upgrade_tool, returned by type() so this payload can be matched to
     * its codec and handler on the network channel.
     */
    public static final Type<UpgradeToolPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("metinupgrade", "upgrade_tool")
    );

    /**
     * The whole payload on the wire is the selection as one UTF-8 string. Decoding wraps it in a
     * new record, and encoding reads it back through the record accessor.
     */
    public static final StreamCodec<ByteBuf, UpgradeToolPacket> STREAM_CODEC = ByteBufCodecs.STRING_UTF8
            .map(UpgradeToolPacket::new, UpgradeToolPacket::selection);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UpgradeToolPacket packet, IPayloadContext context) {
        // The work is queued rather than run at once, so the menu and its item stacks are only
        // touched on the server's main thread.
        context.enqueueWork(() -> {
            // Requests from anything other than a server-side player are dropped without a
            // message.
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Requests act on the open upgrade menu: the hands, or the station's input slots.
            if (!(player.containerMenu instanceof UpgradeMenu menu) || !menu.beginOperation(player)) return;
            // completeOperation gets true only when apply changed an item; every early return and
            // every failed roll passes false.
            menu.completeOperation(apply(packet, player, menu));
        });
    }

    private static boolean apply(UpgradeToolPacket packet, ServerPlayer player, UpgradeMenu menu) {
        // The menu's target is the item being upgraded and its catalyst the material, stone or
        // extractor: the offhand and main hand, or the station's two input slots.
        ItemStack target = menu.getTarget();  // Upgrade-Item / Socket-Ziel
        ItemStack catalyst = menu.getCatalyst();
        Level level = player.level();
        // A player with a bypass skips the checks and spending of materials and the XP-level
        // check, but not the tier limits, slot limits or duplicate checks.
        boolean bypassCosts = UpgradeBypassCommands.hasBypass(player);

        // A socket stone as the target takes priority over every other action. It needs an upgrade
        // material as catalyst unless bypassed, and it stops at its own maximum level.
        if (SocketHelper.isSocketStone(target)) {
            if (!bypassCosts && !SocketHelper.isSocketUpgradeMaterial(catalyst)) {
                player.displayClientMessage(Component.literal("Put a Rare Upgrade Stone in your main hand to upgrade this socket stone."), false);
                return false;
            }
            if (SocketHelper.getSocketStoneLevel(target) >= SocketHelper.getMaxStoneLevel(target)) {
                player.displayClientMessage(Component.literal("This socket stone is already at max tier."), false);
                return false;
            }
            // With a bypass, the catalyst stack is left as it is.
            if (!bypassCosts) {
                catalyst.shrink(1);
            }
            // The tier label is read after the upgrade, so the message shows the raised level.
            if (SocketHelper.upgradeSocketStone(target)) {
                player.displayClientMessage(Component.literal("Socket stone upgraded to tier " + SocketHelper.getStoneTierLabel(SocketHelper.getSocketStoneLevel(target)) + "."), false);
                playUpgradeSuccessEffects(player);
                return true;
            }
            return false;
        }

        // Anything that is neither a socket stone nor upgradeable stops here, before any stack is
        // changed.
        if (!UpgradeHelper.isUpgradeableTool(target)) {
            player.displayClientMessage(Component.literal("Invalid item."), false);
            return false;
        }
        // Protection is applied as soon as the target is known to be valid, so it stays in place
        // even when a later check rejects the request.
        UpgradeHelper.applyUnbreakableProtection(target);

        if (SocketHelper.isSocketExtractor(catalyst)) {
            String selectedStone = packet.selection();
            // A null or empty selection falls back to the first socketed stone. If the item has no
            // entries, the selection stays as it was sent.
            if (selectedStone == null || selectedStone.isEmpty()) {
                List<SocketHelper.SocketEntry> entries = SocketHelper.getSocketEntries(target);
                if (!entries.isEmpty()) {
                    selectedStone = entries.get(0).id();
                }
            }
            ItemStack extracted = SocketHelper.removeSocketStone(target, selectedStone);
            if (extracted.isEmpty()) {
                player.displayClientMessage(Component.literal("Select a socket stone to extract."), false);
                return false;
            }
            // One extractor is used per successful extraction, and this branch does not check for
            // a bypass.
            catalyst.shrink(1);
            // When the inventory is full the stone is dropped at the player instead of being
            // lost. The name is read first, since adding it to the inventory empties the stack.
            String name = extracted.getHoverName().getString();
            if (!player.getInventory().add(extracted)) {
                player.drop(extracted, false);
            }
            player.displayClientMessage(Component.literal("Extracted socket stone: " + name), false);
            playSocketExtractEffects(player);
            return true;
        }

        // If the catalyst can't be socketed, or addSocketStone returns false, control falls
        // through to level upgrading with the same catalyst.
        if (SocketHelper.canSocketStone(target, catalyst)) {
            String stoneId = SocketHelper.getStoneId(catalyst);
            // Duplicate stone ids are refused before the slot check, so a full item that already
            // holds this stone gets the duplicate message.
            if (SocketHelper.hasSocketStone(target, stoneId)) {
                player.displayClientMessage(Component.literal("This item already has this socket stone: " + SocketHelper.getStoneLabel(stoneId)), false);
                return false;
            }
            if (SocketHelper.getFreeSlots(target) <= 0) {
                player.displayClientMessage(Component.literal("This item has no free socket slots."), false);
                return false;
            }
            // The stone is spent only after addSocketStone reports success.
            if (SocketHelper.addSocketStone(target, catalyst)) {
                catalyst.shrink(1);
                player.displayClientMessage(Component.literal("Socket stone inserted: " + SocketHelper.getStoneLabel(stoneId)), false);
                playSocketInsertEffects(player);
                return true;
            }
        }

        int current = UpgradeHelper.getLevel(target);
        // The raw selection is normalized against this target. The literal "none" below means
        // there is no enchant choice to carry onto a new tier.
        String requestedEnchant = UpgradeHelper.normalizeChosenEnchant(target, packet.selection());

        // At +9 the item is not given a tenth level; it is swapped for the next material instead.
        // For example, a wooden pickaxe at +9 becomes a new stone pickaxe stack.
        if (current >= 9) {
            ItemStack nextTier = createNextTierTool(target);
            if (nextTier.isEmpty()) {
                player.displayClientMessage(Component.literal("This item is already at the final tier."), false);
                return false;
            }
            // The required level is looked up before the check so that the refusal message can
            // name it.
            int requiredPlayerLevel = UpgradeHelper.getRequiredPlayerLevelForTierUpgrade(target);
            if (!bypassCosts && !UpgradeHelper.hasPlayerLevelForTierUpgrade(player, target)) {
                player.displayClientMessage(Component.literal("You need XP level " + requiredPlayerLevel + " for the next tier."), false);
                return false;
            }
            // Costs are keyed by the current level, the same value consumeMaterials receives
            // below.
            if (!bypassCosts && !UpgradeCosts.hasMaterials(player, target, current)) {
                player.displayClientMessage(Component.literal("Missing materials: ").append(UpgradeCosts.getCostText(target, current)), false);
                return false;
            }

            // Every check has passed before anything is consumed, so a refused tier upgrade costs
            // nothing.
            if (!bypassCosts) {
                UpgradeCosts.consumeMaterials(player, target, current);
            }
            // Upgrade data goes onto the fresh stack first, then vanilla enchantments, then the
            // chosen enchant. The chosen enchant is only set when the request named one other than
            // "none".
            UpgradeHelper.copyUpgradeDataToNextTier(target, nextTier);
            copyVanillaEnchantments(target, nextTier);
            if (!"none".equals(requestedEnchant)) {
                UpgradeHelper.setChosenEnchant(nextTier, requestedEnchant);
            }
            // Protection is applied again because nextTier is a new stack built from the bare item
            // alone.
            UpgradeHelper.applyUnbreakableProtection(nextTier);
            // The old stack is shrunk before the target is overwritten, so the swap replaces
            // the item rather than adding a copy; upgrade data and enchantments were copied
            // onto nextTier first.
            target.shrink(1);
            menu.setTarget(nextTier);
            player.displayClientMessage(Component.literal("Tier upgrade successful! Item is now +0."), false);
            playTierUpgradeEffects(player);
            return true;
        }

        // Below +9 the normal level path runs, and it needs materials for the current level unless
        // bypassed.
        if (!bypassCosts && !UpgradeCosts.hasMaterials(player, target, current)) {
            player.displayClientMessage(Component.literal("Missing materials: ").append(UpgradeCosts.getCostText(target, current)), false);
            return false;
        }
        int chance = UpgradeHelper.getUpgradeChance(current);
        // nextInt(100) gives 0 to 99, so roll is 1 to 100. With a chance of 70, rolls 1 to 70
        // succeed, which is 70 percent. A chance of 100 always succeeds, and 0 or less never does.
        int roll = level.random.nextInt(100) + 1;
        // Materials are consumed before the roll is compared, so a failed attempt still costs them
        // and leaves the level unchanged.
        if (!bypassCosts) {
            UpgradeCosts.consumeMaterials(player, target, current);
        }
        if (roll <= chance) {
            UpgradeHelper.setLevel(target, current + 1);
            player.displayClientMessage(Component.literal("Upgrade successful! +" + (current + 1)), false);
            playUpgradeSuccessEffects(player);
            return true;
        } else {
            player.displayClientMessage(Component.literal("Upgrade failed."), false);
        }
        return false;
    }

    /**
     * Sounds are played with a null player, so all nearby players hear them, including the one
     * upgrading. Particles are centred one block above the player's feet.
     */
    private static void playSocketInsertEffects(ServerPlayer player) {
        // Effects need a server level to broadcast; on any other level the call does nothing.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        double x = player.getX();
        double y = player.getY() + 1.0D;
        double z = player.getZ();
        level.playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.75F, 1.35F);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.6F, 1.65F);
        // After the position, sendParticles takes the count, the x, y and z spread, and the speed.
        // Here that is 28 enchant glyphs in a loose column.
        level.sendParticles(ParticleTypes.ENCHANT, x, y, z, 28, 0.45D, 0.65D, 0.45D, 0.08D);
        level.sendParticles(ParticleTypes.WITCH, x, y + 0.1D, z, 10, 0.35D, 0.45D, 0.35D, 0.02D);
    }

    /**
     * Shared by successful +1 rolls and socket stone upgrades.
     */
    private static void playUpgradeSuccessEffects(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        double x = player.getX();
        double y = player.getY() + 1.0D;
        double z = player.getZ();
        level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.55F, 1.7F);
        level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.7F, 1.45F);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, x, y, z, 22, 0.45D, 0.55D, 0.45D, 0.03D);
        level.sendParticles(ParticleTypes.END_ROD, x, y + 0.15D, z, 8, 0.30D, 0.45D, 0.30D, 0.02D);
    }

    /**
     * Played only after a stone has been pulled out and given to the player or dropped.
     */
    private static void playSocketExtractEffects(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        double x = player.getX();
        double y = player.getY() + 1.0D;
        double z = player.getZ();
        // The depletion sound is held as a holder, so value() unwraps the sound event passed to
        // playSound.
        level.playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.PLAYERS, 0.65F, 1.8F);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.7F, 0.8F);
        // The largest burst among the socket effects: 55 portal particles at speed 0.45, spread
        // wider than the insert effects.
        level.sendParticles(ParticleTypes.PORTAL, x, y, z, 55, 0.55D, 0.70D, 0.55D, 0.45D);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, x, y + 0.2D, z, 22, 0.45D, 0.55D, 0.45D, 0.12D);
        level.sendParticles(ParticleTypes.WITCH, x, y, z, 18, 0.50D, 0.55D, 0.50D, 0.03D);
    }

    /**
     * Used only when an item is replaced by its next material tier. It is the largest of the four
     * effect sets, with 75 totem particles alone.
     */
    private static void playTierUpgradeEffects(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        double x = player.getX();
        double y = player.getY() + 1.0D;
        double z = player.getZ();
        level.playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 0.8F, 1.0F);
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.9F, 1.35F);
        level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, x, y + 0.15D, z, 75, 0.75D, 0.90D, 0.75D, 0.12D);
        level.sendParticles(ParticleTypes.FIREWORK, x, y + 0.35D, z, 35, 0.60D, 0.80D, 0.60D, 0.08D);
        level.sendParticles(ParticleTypes.END_ROD, x, y + 0.25D, z, 28, 0.55D, 0.75D, 0.55D, 0.04D);
    }

    /**
     * Maps each item to its next material along a fixed chain for each slot. Tools go wooden,
     * stone, iron, diamond, netherite. Armor goes leather, chainmail, iron, golden, diamond,
     * netherite. Netherite items and anything unlisted return EMPTY, which apply reports as the
     * final tier.
     */
    private static ItemStack createNextTierTool(ItemStack oldTool) {
        Item item = oldTool.getItem();

        // Tools
        if (item == Items.WOODEN_PICKAXE) return new ItemStack(Items.STONE_PICKAXE);
        if (item == Items.WOODEN_AXE) return new ItemStack(Items.STONE_AXE);
        if (item == Items.WOODEN_SHOVEL) return new ItemStack(Items.STONE_SHOVEL);
        if (item == Items.WOODEN_HOE) return new ItemStack(Items.STONE_HOE);
        if (item == Items.WOODEN_SWORD) return new ItemStack(Items.STONE_SWORD);

        if (item == Items.STONE_PICKAXE) return new ItemStack(Items.IRON_PICKAXE);
        if (item == Items.STONE_AXE) return new ItemStack(Items.IRON_AXE);
        if (item == Items.STONE_SHOVEL) return new ItemStack(Items.IRON_SHOVEL);
        if (item == Items.STONE_HOE) return new ItemStack(Items.IRON_HOE);
        if (item == Items.STONE_SWORD) return new ItemStack(Items.IRON_SWORD);

        if (item == Items.IRON_PICKAXE) return new ItemStack(Items.DIAMOND_PICKAXE);
        if (item == Items.IRON_AXE) return new ItemStack(Items.DIAMOND_AXE);
        if (item == Items.IRON_SHOVEL) return new ItemStack(Items.DIAMOND_SHOVEL);
        if (item == Items.IRON_HOE) return new ItemStack(Items.DIAMOND_HOE);
        if (item == Items.IRON_SWORD) return new ItemStack(Items.DIAMOND_SWORD);

        if (item == Items.DIAMOND_PICKAXE) return new ItemStack(Items.NETHERITE_PICKAXE);
        if (item == Items.DIAMOND_AXE) return new ItemStack(Items.NETHERITE_AXE);
        if (item == Items.DIAMOND_SHOVEL) return new ItemStack(Items.NETHERITE_SHOVEL);
        if (item == Items.DIAMOND_HOE) return new ItemStack(Items.NETHERITE_HOE);
        if (item == Items.DIAMOND_SWORD) return new ItemStack(Items.NETHERITE_SWORD);

        // ARMOR
        // Leather -> Chainmail
        if (item == Items.LEATHER_HELMET) return new ItemStack(Items.CHAINMAIL_HELMET);
        if (item == Items.LEATHER_CHESTPLATE) return new ItemStack(Items.CHAINMAIL_CHESTPLATE);
        if (item == Items.LEATHER_LEGGINGS) return new ItemStack(Items.CHAINMAIL_LEGGINGS);
        if (item == Items.LEATHER_BOOTS) return new ItemStack(Items.CHAINMAIL_BOOTS);

        // Chainmail -> Iron
        if (item == Items.CHAINMAIL_HELMET) return new ItemStack(Items.IRON_HELMET);
        if (item == Items.CHAINMAIL_CHESTPLATE) return new ItemStack(Items.IRON_CHESTPLATE);
        if (item == Items.CHAINMAIL_LEGGINGS) return new ItemStack(Items.IRON_LEGGINGS);
        if (item == Items.CHAINMAIL_BOOTS) return new ItemStack(Items.IRON_BOOTS);

        // Iron -> Golden
        if (item == Items.IRON_HELMET) return new ItemStack(Items.GOLDEN_HELMET);
        if (item == Items.IRON_CHESTPLATE) return new ItemStack(Items.GOLDEN_CHESTPLATE);
        if (item == Items.IRON_LEGGINGS) return new ItemStack(Items.GOLDEN_LEGGINGS);
        if (item == Items.IRON_BOOTS) return new ItemStack(Items.GOLDEN_BOOTS);

        // Golden -> Diamond
        if (item == Items.GOLDEN_HELMET) return new ItemStack(Items.DIAMOND_HELMET);
        if (item == Items.GOLDEN_CHESTPLATE) return new ItemStack(Items.DIAMOND_CHESTPLATE);
        if (item == Items.GOLDEN_LEGGINGS) return new ItemStack(Items.DIAMOND_LEGGINGS);
        if (item == Items.GOLDEN_BOOTS) return new ItemStack(Items.DIAMOND_BOOTS);

        // Diamond -> Netherite
        if (item == Items.DIAMOND_HELMET) return new ItemStack(Items.NETHERITE_HELMET);
        if (item == Items.DIAMOND_CHESTPLATE) return new ItemStack(Items.NETHERITE_CHESTPLATE);
        if (item == Items.DIAMOND_LEGGINGS) return new ItemStack(Items.NETHERITE_LEGGINGS);
        if (item == Items.DIAMOND_BOOTS) return new ItemStack(Items.NETHERITE_BOOTS);

        // Every returned stack holds only the bare item with a count of one. The caller copies all
        // upgrade state onto it afterwards.
        return ItemStack.EMPTY;
    }

    private static void copyVanillaEnchantments(ItemStack oldTool, ItemStack nextTier) {
        // getOrDefault makes a missing enchantment component read as EMPTY rather than null.
        ItemEnchantments enchantments = oldTool.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        // Only a non-empty set is written, so an unenchanted source leaves nextTier's own
        // enchantment component untouched.
        if (!enchantments.isEmpty()) {
            nextTier.set(DataComponents.ENCHANTMENTS, enchantments);
        }
    }
}
