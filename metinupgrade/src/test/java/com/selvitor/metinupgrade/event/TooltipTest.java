/*
 * Checks the tooltip lines the mod builds for upgraded gear, socket stones and accessories, and
 * that its tier-bonus attribute modifiers are kept out of vanilla attribute tooltips. Tooltips are
 * read through ItemStack.getTooltipLines with the Host level and player. Holding left Shift on the
 * shared ClientHost switches to the detailed variants, so releaseShift lifts the key after every
 * test to keep later tests on the plain variant. The sword test ticks the level once with the
 * sword in hand, because the chosen enchant becomes a vanilla enchantment only on a player tick.
 */
package com.selvitor.metinupgrade.event;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.upgrade.SocketHelper;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.event.GatherSkippedAttributeTooltipsEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;
import standin.client.ClientHost;

class TooltipTest {
    /**
     * The client is shared across tests, so key state set here persists until released.
     */
    private final ClientHost client = ClientHost.INSTANCE;

    @BeforeEach
    void world() {
        Host.newWorld(14);
    }

    @AfterEach
    void releaseShift() {
        // Released even when the test never pressed Shift, which keeps every test starting from
        // the plain view.
        client.keyUp(GLFW.GLFW_KEY_LEFT_SHIFT);
    }

    private static List<Component> tooltip(ItemStack stack) {
        // TooltipFlag.NORMAL is the non-advanced view, so the expected lists hold only what the
        // game and the mod add there.
        return stack.getTooltipLines(Item.TooltipContext.of(Host.level), Host.player, TooltipFlag.NORMAL);
    }

    private static List<String> text(ItemStack stack) {
        return tooltip(stack).stream().map(Component::getString).toList();
    }

    @Test
    void upgradedSwordShowsLevelSocketsAndWithShiftItsBonuses() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // Level +5 with one attack stone socketed and fire aspect chosen as the tier enchant.
        UpgradeHelper.setLevel(sword, 5);
        SocketHelper.addSocketStone(sword, new ItemStack(ModItems.SOCKET_ATTACK_STONE.get()));
        UpgradeHelper.setChosenEnchant(sword, "minecraft:fire_aspect");
        // A player tick writes the chosen tier enchant onto the sword as a vanilla enchantment.
        Host.player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        Host.level.tick();
        // The stack is read back from the hand, so the checks see what the tick left there.
        sword = Host.player.getMainHandItem();

        List<Component> lines = tooltip(sword);
        TextColor blue = TextColor.fromLegacyFormat(ChatFormatting.BLUE);
        // Both the name line and the level line are blue at +5.
        assertEquals(blue, lines.get(0).getStyle().getColor(), "+5 names are blue");
        // "Sockets: 1 / 2" means one socket filled out of two, and the fire enchant and vanilla
        // attribute lines must be absent.
        assertEquals(List.of("Diamond Sword", "Upgrade Level: +5", "Sockets: 1 / 2", "Hold Shift for bonus details"),
                lines.stream().map(Component::getString).toList(), "vanilla enchant and attribute lines hidden");
        assertEquals(blue, lines.get(1).getStyle().getColor());

        client.keyDown(GLFW.GLFW_KEY_LEFT_SHIFT);
        List<String> shift = text(sword);
        // With Shift held, tier bonuses show as current -> next-level value, for example +2.5 ->
        // +3 attack damage from +5 to +6, and tier enchants show their progress in brackets.
        assertEquals(List.of("Diamond Sword", "Upgrade Level: +5", "Sockets: 1 / 2",
                "Socket Bonuses", "  Attack Stone I", "    +2% Attack Damage",
                "Tier Bonuses", "  +2.5 -> +3 Upgrade Attack Damage", "  +15% Attack Speed",
                "  +10.00% Crit Chance", "  +25% Crit Damage",
                "Tier Enchants", "  Fire I  [0%]"), shift);

        // At +9 the next upgrade is the next tier at +0: the preview shows the drop.
        ItemStack top = new ItemStack(Items.DIAMOND_SWORD);
        // At +9 the name turns gold.
        UpgradeHelper.setLevel(top, 9);
        List<Component> topLines = tooltip(top);
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.GOLD), topLines.get(0).getStyle().getColor());
        // The preview reads +4.5 -> +0 because the next upgrade starts the next tier at +0.
        assertTrue(topLines.stream().anyMatch(c -> c.getString().equals("  +4.5 -> +0 Upgrade Attack Damage")));
    }

    @Test
    void stonesAndAccessoriesShowTheirLines() {
        ItemStack stone = new ItemStack(ModItems.SOCKET_ATTACK_STONE.get());
        // Raises a fresh stone from level 1 to level 2, so the plain view shows "Level 2 / 5" and
        // 4 % attack damage.
        SocketHelper.upgradeSocketStone(stone);
        List<String> plain = text(stone);
        assertEquals(List.of("Attack Stone", "Level 2 / 5", "Fits weapons", "Attack damage: 4 %",
                "Hold Shift for the next level", "Use with the item in your offhand, or at a Forge Anvil."), plain);
        client.keyDown(GLFW.GLFW_KEY_LEFT_SHIFT);
        // Shift replaces the hint line with the next-level preview, 4 % → 6 %, and keeps the other
        // lines in place.
        assertEquals(List.of("Attack Stone", "Level 2 / 5", "Fits weapons", "Attack damage: 4 %",
                "Next level:", "Attack damage: 4 % → 6 %",
                "Use with the item in your offhand, or at a Forge Anvil."), text(stone));
        // A single-level stone has no next level and no Shift hint.
        assertEquals(List.of("3x3 Mining Stone", "Level 1 / 1", "Fits mining tools", "3x3 mining: On",
                "Use with the item in your offhand, or at a Forge Anvil."), text(new ItemStack(ModItems.SOCKET_AREA_MINING_STONE.get())));

        // Flame Heart, tier 2, adds its passive's name and rules; Ember Charm below, tier 1, has
        // no passive lines.
        assertEquals(List.of("Flame Heart", "Tier 2", "+2 attack damage", "Passive: Flame Streak",
                "Every 5th hit in a row sets the target on fire for 3 s.", "Streak ends after 6 s without a hit.",
                "Only the best accessory of a family counts.", "Use it or press K to open your equipment."),
                text(new ItemStack(ModItems.FLAME_HEART.get())));
        assertEquals(List.of("Ember Charm", "Tier 1", "+1 attack damage",
                "Only the best accessory of a family counts.", "Use it or press K to open your equipment."),
                text(new ItemStack(ModItems.EMBER_CHARM.get())));
    }

    @Test
    void tierBonusAttributesAreSkipped() {
        List<ResourceLocation> ids = List.of(TierBonusHandler.MINING_SPEED_ID, TierBonusHandler.ATTACK_SPEED_ID,
                TierBonusHandler.ATTACK_DAMAGE_ID, TierBonusHandler.MOVEMENT_SPEED_ID, TierBonusHandler.KNOCKBACK_RESIST_ID,
                TierBonusHandler.SET_MOVEMENT_SPEED_ID, TierBonusHandler.SET_KNOCKBACK_RESIST_ID, TierBonusHandler.MAX_HEALTH_ID);
        // Counting 8 after distinct() and a namespace filter proves all eight ids differ and all
        // belong to the metinupgrade namespace.
        assertEquals(8, ids.stream().distinct().filter(id -> id.getNamespace().equals("metinupgrade")).count());

        // For an iron pickaxe the whole main-hand group is skipped, along with every tier id.
        var tool = NeoForge.EVENT_BUS.post(new GatherSkippedAttributeTooltipsEvent(new ItemStack(Items.IRON_PICKAXE)));
        assertTrue(tool.isSkipped(EquipmentSlotGroup.MAINHAND));
        assertTrue(ids.stream().allMatch(tool::isSkipped));
        // For the Flame Heart the main-hand group is not skipped, but the tier ids still are.
        var other = NeoForge.EVENT_BUS.post(new GatherSkippedAttributeTooltipsEvent(new ItemStack(ModItems.FLAME_HEART.get())));
        assertFalse(other.isSkipped(EquipmentSlotGroup.MAINHAND));
        assertTrue(ids.stream().allMatch(other::isSkipped));

        // The header comes from the same translation key vanilla uses for the main-hand group, so
        // the check does not depend on the English text.
        String header = Component.translatable("item.modifiers." + EquipmentSlotGroup.MAINHAND.getSerializedName()).getString();
        assertFalse(text(new ItemStack(Items.IRON_PICKAXE)).contains(header));
    }
}
