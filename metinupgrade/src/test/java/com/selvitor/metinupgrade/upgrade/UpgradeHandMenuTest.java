/*
 * Runs the upgrade hand menu as a player would: use puts the tool or stone in the main hand and
 * the target in the offhand, uses the main-hand item to open UpgradeScreen and UpgradeMenu, and
 * ticks the client. press clicks an active button and returns the chat the server sent back, while
 * refused checks that the button is inactive and then sends an UpgradeToolPacket directly, so the
 * server's own checks are tested even when the screen blocks the click. choose picks an option
 * that the screen acts on at its next tick. Counts, levels, socket entries and the client menu's
 * revision and outcome are checked after each step.
 */
package com.selvitor.metinupgrade.upgrade;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.client.screen.UpgradeScreen;
import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.network.UpgradeToolPacket;
import com.selvitor.metinupgrade.registry.ModItems;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientHost;

/**
 * Upgrade, tier step, socket, extraction, stone upgrade and the admin bypass from the hand menu:
 * an item used in the main hand, then UpgradeScreen's buttons.
 */
class UpgradeHandMenuTest {
    private static final ClientHost C = ClientHost.INSTANCE;
    /**
     * Set again before each test from the new world.
     */
    private ServerPlayer p;

    @BeforeEach
    void world() {
        Host.newWorld(9L);
        p = Host.player;
    }

    /** Puts the items in the hands, uses the main hand's as the game does, and lets the screen take a tick. */
    private void use(ItemStack main, ItemStack off) {
        p.setItemInHand(InteractionHand.MAIN_HAND, main);
        p.setItemInHand(InteractionHand.OFF_HAND, off);
        main.getItem().use(Host.level, p, InteractionHand.MAIN_HAND);
        C.tick();
    }

    private List<String> since(int before) {
        // Only the messages after index before, so earlier chat is ignored.
        return p.receivedMessages.subList(before, p.receivedMessages.size()).stream().map(Component::getString).toList();
    }

    /** Chooses an option on the screen; the screen weighs the choice on its next tick. */
    private static void choose(String label) {
        assertTrue(C.clickButton(label), label);
        C.tick();
    }

    private List<String> press(String label) {
        int before = p.receivedMessages.size();
        // clickButton returns false for an inactive or absent button; the message then lists the
        // buttons on screen.
        assertTrue(C.clickButton(label), label + " inactive among " + C.buttons());
        return since(before);
    }

    /** The screen holds the button back: it is inactive, and a client sending the request anyway is refused. */
    private List<String> refused(String label) {
        assertFalse(C.clickButton(label), label);
        int before = p.receivedMessages.size();
        // Sent straight to the server, bypassing the screen's checks.
        PacketDistributor.sendToServer(new UpgradeToolPacket(""));
        return since(before);
    }

    private int count(Item item) {
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private static UpgradeMenu clientMenu() {
        // The client player's open menu, cast to UpgradeMenu; the cast throws if another menu is
        // open.
        return (UpgradeMenu) C.mc.player.containerMenu;
    }

    private static ItemStack stone(Item item, int level) {
        ItemStack stack = new ItemStack(item);
        // A new stack is level 1 and each call raises it by one, so level n takes n - 1 calls.
        for (int i = 1; i < level; i++) SocketHelper.upgradeSocketStone(stack);
        return stack;
    }

    @Test
    void upgradeRollsTakesTheCostsAndRefusesMissingMaterials() {
        Item stone = ModItems.UPGRADE_STONE.get();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        p.getInventory().items.set(1, new ItemStack(Items.IRON_INGOT, 3));
        // 5 stones in the main hand, the sword in the offhand, 3 ingots in slot 1.
        use(new ItemStack(stone, 5), sword);
        assertInstanceOf(UpgradeScreen.class, C.mc.screen);
        assertInstanceOf(UpgradeMenu.class, p.containerMenu);
        // +0 always succeeds: 1 Upgrade Stone (the held one counts) and 1 Iron Ingot.
        assertEquals(List.of("Upgrade successful! +1"), press("Upgrade"));
        assertEquals(1, UpgradeHelper.getLevel(p.getOffhandItem()));
        // 5 - 1 = 4 stones and 3 - 1 = 2 ingots left.
        assertEquals(4, count(stone));
        assertEquals(2, count(Items.IRON_INGOT));
        // The first action gives revision 1, and outcome 1 marks a success.
        assertEquals(1, clientMenu().getRevision());
        assertEquals(1, clientMenu().getOutcome());

        // +8 succeeds 80 times in 100: try until one roll fails; each try costs 9 stones and 3 ingots.
        boolean failed = false;
        // Capped at 60 tries; at 80% success, all 60 succeeding has a chance of 0.8^60, about 1.5
        // in a million.
        for (int tries = 0; tries < 60 && !failed; tries++) {
            // Level and materials are reset each try: 10 stones and 3 ingots, so after a cost of 9
            // and 3 exactly 1 stone and 0 ingots remain whatever the roll.
            UpgradeHelper.setLevel(p.getOffhandItem(), 8);
            p.getInventory().items.set(1, new ItemStack(Items.IRON_INGOT, 3));
            use(new ItemStack(stone, 10), p.getOffhandItem());
            List<String> out = press("Upgrade");
            failed = out.equals(List.of("Upgrade failed."));
            if (!failed) assertEquals(List.of("Upgrade successful! +9"), out);
            // A failed roll keeps +8, and outcome 2 marks it.
            assertEquals(failed ? 8 : 9, UpgradeHelper.getLevel(p.getOffhandItem()));
            assertEquals(failed ? 2 : 1, clientMenu().getOutcome());
            assertEquals(1, count(stone));
            assertEquals(0, count(Items.IRON_INGOT));
        }
        assertTrue(failed, "no +8 roll failed in 60 tries");

        // Missing the ingots: the button is held back and the server refuses with the cost text, taking nothing.
        UpgradeHelper.setLevel(p.getOffhandItem(), 2);
        use(new ItemStack(stone, 5), p.getOffhandItem());
        // The refusal carries the cost text for level 2.
        assertEquals(List.of("Missing materials: " + UpgradeCosts.getCostText(p.getOffhandItem(), 2).getString()), refused("Upgrade"));
        assertEquals(5, count(stone));
        assertEquals(2, UpgradeHelper.getLevel(p.getOffhandItem()));
        // Outcome is still 2 from the failed roll that ended the loop, since the refused request
        // changed nothing.
        assertEquals(2, clientMenu().getOutcome());
    }

    @Test
    void tierStepKeepsDataChecksXpAndWritesTheChosenEnchant() {
        // Holder from the level's registry, used to write and read the enchantment level.
        Holder<Enchantment> unbreaking = Host.level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.UNBREAKING);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // A level-3 attack stone that the tier step must carry over.
        SocketHelper.addSocketStone(sword, stone(ModItems.SOCKET_ATTACK_STONE.get(), 3));
        UpgradeHelper.setLevel(sword, 9);
        ItemEnchantments.Mutable enchants = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchants.set(unbreaking, 2);
        sword.set(DataComponents.ENCHANTMENTS, enchants.toImmutable());
        p.getInventory().items.set(1, new ItemStack(ModItems.RARE_UPGRADE_STONE.get()));
        p.getInventory().items.set(2, new ItemStack(Items.NETHERITE_INGOT, 4));
        int needed = UpgradeHelper.getRequiredPlayerLevelForTierUpgrade(sword);
        // A +9 diamond sword needs player level 100.
        assertEquals(100, needed);

        // One level short.
        p.experienceLevel = needed - 1;
        use(new ItemStack(ModItems.UPGRADE_STONE.get(), 10), sword);
        // An enchant is chosen, so the refusal can only be about XP.
        choose("Sharpness");
        assertEquals(List.of("You need XP level 100 for the next tier."), refused("Tier Up"));
        // Same stack object in the offhand: nothing was replaced.
        assertSame(sword, p.getOffhandItem());
        assertEquals(10, count(ModItems.UPGRADE_STONE.get()));

        p.experienceLevel = needed;
        // The main-hand stones are reused, as the refused step took none.
        use(p.getMainHandItem(), sword);
        assertFalse(C.clickButton("Tier Up"), "an enchant must be chosen first");
        choose("Sharpness");
        assertEquals(List.of("Tier upgrade successful! Item is now +0."), press("Tier Up"));
        // The netherite sword at +0 keeps the socket stone, the old Unbreaking II and the chosen
        // enchant's id.
        ItemStack next = p.getOffhandItem();
        assertTrue(next.is(Items.NETHERITE_SWORD));
        assertEquals(0, UpgradeHelper.getLevel(next));
        assertEquals(List.of(new SocketHelper.SocketEntry(SocketHelper.ATTACK, 3)), SocketHelper.getSocketEntries(next));
        assertEquals(2, next.getEnchantments().getLevel(unbreaking));
        assertEquals(List.of("minecraft:sharpness"), UpgradeHelper.getChosenEnchantIds(next));
        // The whole step cost of 10 stones, 1 rare stone and 4 ingots is taken.
        assertEquals(0, count(ModItems.UPGRADE_STONE.get()) + count(ModItems.RARE_UPGRADE_STONE.get()) + count(Items.NETHERITE_INGOT));

        // Netherite is the last tier.
        UpgradeHelper.setLevel(next, 9);
        use(new ItemStack(ModItems.UPGRADE_STONE.get()), next);
        assertEquals(List.of("This item is already at the final tier."), refused("Tier Up"));
        assertSame(next, p.getOffhandItem());
    }

    @Test
    void socketStoneInsertedAtItsLevelThenDuplicateIncompatibleAndFullRefused() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // A level-2 attack stone in the main hand.
        use(stone(ModItems.SOCKET_ATTACK_STONE.get(), 2), sword);
        assertEquals(List.of("Socket stone inserted: Attack Stone"), press("Insert"));
        // The inserted stone leaves the hand.
        assertTrue(p.getMainHandItem().isEmpty());
        assertEquals(List.of(new SocketHelper.SocketEntry(SocketHelper.ATTACK, 2)), SocketHelper.getSocketEntries(sword));

        // Closed so the next uses open nothing left from before.
        p.closeContainer();
        int before = p.receivedMessages.size();
        // Both uses are refused in chat at once and open no menu: a second attack stone, and a
        // defense stone the sword cannot take.
        use(new ItemStack(ModItems.SOCKET_ATTACK_STONE.get()), sword);
        use(new ItemStack(ModItems.SOCKET_DEFENSE_STONE.get()), sword);
        assertEquals(List.of("This item already has this socket stone: Attack Stone", "This socket stone cannot be used on this item."), since(before));
        assertFalse(p.containerMenu instanceof UpgradeMenu);

        // A diamond sword has two sockets: the second stone fills it.
        use(new ItemStack(ModItems.SOCKET_CRITICAL_STONE.get()), sword);
        assertEquals(List.of("Socket stone inserted: Critical Stone"), press("Insert"));
        use(new ItemStack(ModItems.SOCKET_LIFESTEAL_STONE.get()), sword);
        // Both sockets are full, so a third stone is refused.
        assertEquals(List.of("This item has no free socket slots."), refused("Insert"));
        // The refused stone stays in the hand.
        assertTrue(p.getMainHandItem().is(ModItems.SOCKET_LIFESTEAL_STONE.get()));
        assertEquals(2, SocketHelper.getSocketEntries(sword).size());
    }

    @Test
    void socketSlotsFollowTheTier() {
        Item[] items = {Items.WOODEN_SWORD, Items.STONE_PICKAXE, Items.GOLDEN_AXE, Items.IRON_SWORD, Items.DIAMOND_SHOVEL,
                Items.NETHERITE_HOE, Items.LEATHER_HELMET, Items.CHAINMAIL_BOOTS, Items.IRON_CHESTPLATE,
                Items.GOLDEN_LEGGINGS, Items.DIAMOND_HELMET, Items.NETHERITE_BOOTS};
        // Tools: 0 for wood, stone and gold, then 1, 2, 3 for iron, diamond, netherite; armour: 0
        // for leather and chainmail, then 1, 2, 3, 4 for iron, gold, diamond, netherite.
        int[] slots = {0, 0, 0, 1, 2, 3, 0, 0, 1, 2, 3, 4};
        for (int i = 0; i < items.length; i++) assertEquals(slots[i], SocketHelper.getFreeSlots(new ItemStack(items[i])), items[i].toString());
    }

    @Test
    void extractorReturnsTheChosenStoneAtItsLevelOrDropsIt() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // Attack at level 3 and critical at level 2.
        SocketHelper.addSocketStone(sword, stone(ModItems.SOCKET_ATTACK_STONE.get(), 3));
        SocketHelper.addSocketStone(sword, stone(ModItems.SOCKET_CRITICAL_STONE.get(), 2));
        // Three extractors; each extraction uses one.
        use(new ItemStack(ModItems.SOCKET_EXTRACTOR.get(), 3), sword);
        choose("Critical");
        List<String> out = press("Extract");
        // The returned stone is looked up in the inventory by item.
        ItemStack back = p.getInventory().items.stream().filter(s -> s.is(ModItems.SOCKET_CRITICAL_STONE.get())).findFirst().orElseThrow();
        assertEquals(List.of("Extracted socket stone: " + back.getHoverName().getString()), out);
        // The stone comes back at the level it had in the socket.
        assertEquals(2, SocketHelper.getSocketStoneLevel(back));
        assertEquals(2, p.getMainHandItem().getCount());
        assertEquals(List.of(new SocketHelper.SocketEntry(SocketHelper.ATTACK, 3)), SocketHelper.getSocketEntries(sword));

        // A full inventory: the stone is dropped at the player.
        for (int i = 0; i < p.getInventory().items.size(); i++)
            if (i != p.getInventory().selected) p.getInventory().items.set(i, new ItemStack(Items.COBBLESTONE, 64));
        // Every slot but the selected one is full, so the extracted stone cannot go into the
        // inventory.
        use(p.getMainHandItem(), sword);
        press("Extract");
        // The only item entity in the level is the dropped stone.
        ItemStack dropped = Host.level.getEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem()).findFirst().orElseThrow();
        assertTrue(dropped.is(ModItems.SOCKET_ATTACK_STONE.get()));
        assertEquals(3, SocketHelper.getSocketStoneLevel(dropped));
        assertEquals(1, p.getMainHandItem().getCount());
        assertTrue(SocketHelper.getSocketEntries(sword).isEmpty());
    }

    @Test
    void rareStoneRaisesASocketStoneUpToItsMaximum() {
        Item rare = ModItems.RARE_UPGRADE_STONE.get();
        // A level-4 attack stone.
        ItemStack attack = stone(ModItems.SOCKET_ATTACK_STONE.get(), 4);
        use(new ItemStack(rare, 2), attack);
        // One infusion raises it from 4 to V and takes one rare stone.
        assertEquals(List.of("Socket stone upgraded to tier V."), press("Infuse"));
        assertEquals(5, SocketHelper.getSocketStoneLevel(attack));
        assertEquals(1, count(rare));

        // V for most stones, I for 3x3 mining and frostguard.
        for (ItemStack max : List.of(attack, new ItemStack(ModItems.SOCKET_AREA_MINING_STONE.get()), new ItemStack(ModItems.SOCKET_FROSTGUARD_STONE.get()))) {
            int level = SocketHelper.getSocketStoneLevel(max);
            use(p.getMainHandItem(), max);
            // A stone already at its maximum is refused, and no rare stone is taken.
            assertEquals(List.of("This socket stone is already at max tier."), refused("Infuse"));
            assertEquals(level, SocketHelper.getSocketStoneLevel(max));
            assertEquals(1, count(rare));
        }

        // A plain Upgrade Stone does not infuse.
        ItemStack frost = new ItemStack(ModItems.SOCKET_FROST_STONE.get());
        use(new ItemStack(ModItems.UPGRADE_STONE.get()), frost);
        // An Upgrade Stone in the main hand does not count for infusing.
        assertEquals(List.of("Put a Rare Upgrade Stone in your main hand to upgrade this socket stone."), refused("Infuse"));
        assertEquals(1, SocketHelper.getSocketStoneLevel(frost));
    }

    @Test
    void bypassTakesNoMaterialsAndNeedsNoXpLevel() {
        // Bypass is turned on by command for this player.
        Host.runCommand(p, "/metinupgrade bypass on");
        Item stone = ModItems.UPGRADE_STONE.get();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        use(new ItemStack(stone), sword);
        assertEquals(List.of("Upgrade successful! +1"), press("Upgrade"));
        // The stone is still there: the upgrade took nothing.
        assertEquals(1, count(stone));

        ItemStack diamond = new ItemStack(Items.DIAMOND_SWORD);
        UpgradeHelper.setLevel(diamond, 9);
        // XP level 0, well below the 100 a +9 diamond sword needs.
        p.experienceLevel = 0;
        use(p.getMainHandItem(), diamond);
        choose("Smite");
        assertEquals(List.of("Tier upgrade successful! Item is now +0."), press("Tier Up"));
        assertTrue(p.getOffhandItem().is(Items.NETHERITE_SWORD));
        // The tier step took no materials either.
        assertEquals(1, count(stone));
    }
}
