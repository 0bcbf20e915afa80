/*
 * Follows the Forge Anvil station from using the block, through ForgeScreen's drawer, slot clicks
 * and action buttons, to the upgrade done on the server and the ways the station closes. world()
 * makes a fresh world and places the anvil at POS before each test; use() opens it and station()
 * asserts that the open container is the UpgradeMenu. The first test checks that the upgrade acts
 * on the station's input slot rather than the hands, switches between the station and the plain
 * anvil, and gets the inputs back when the station closes. The second checks that the station
 * shuts when the player moves too far away or the block is removed.
 */
package com.selvitor.metinupgrade.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.client.screen.ForgeScreen;
import com.selvitor.metinupgrade.client.screen.ForgeVanillaScreen;
import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.registry.ModMenus;
import com.selvitor.metinupgrade.upgrade.UpgradeHelper;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientHost;

/** The Forge Anvil station, from the use of the block through ForgeScreen and the upgrade packet. */
class ForgeStationTest {
    static final BlockPos POS = new BlockPos(1, 0, 1);
    final ClientHost client = ClientHost.INSTANCE;
    ServerPlayer player;

    @BeforeEach
    void world() {
        Host.newWorld(7);
        player = Host.player;
        Host.level.setBlockAndUpdate(POS, ModBlocks.FORGE_ANVIL.get().defaultBlockState());
    }

    void use() { Host.level.getBlockState(POS).useWithoutItem(Host.level, player, POS); }

    /**
     * assertInstanceOf returns the container already cast to UpgradeMenu.
     */
    UpgradeMenu station() { return assertInstanceOf(UpgradeMenu.class, player.containerMenu); }

    /** The screen's main action button: added after the tab of the same label, so the last one. */
    boolean pressAction(String label) {
        Button last = null;
        for (AbstractWidget w : client.mc.screen.renderables)
            if (w instanceof Button b && b.visible && b.getMessage().getString().equals(label)) last = b;
        // A missing button fails with the list of labels the screen shows.
        assertNotNull(last, label + " among " + client.buttons());
        if (!last.active) return false;
        last.onPress();
        return true;
    }

    @Test
    void stationUpgradesInputSlotsSwitchesModesAndReturnsInputs() {
        // Hands hold another upgradeable set-up: an upgrade acting on them would raise the offhand sword.
        player.getInventory().setItem(0, new ItemStack(ModItems.UPGRADE_STONE.get()));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_SWORD));
        // Slots 9 and 10 are the first two main inventory slots; the stone stays in hotbar slot 0.
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND_SWORD));
        player.getInventory().setItem(10, new ItemStack(Items.DIAMOND));

        use();
        UpgradeMenu menu = station();
        assertEquals(ModMenus.FORGE_MENU.get(), menu.getType());
        ForgeScreen screen = assertInstanceOf(ForgeScreen.class, client.mc.screen);
        // The station's block position reaches the client screen through the menu.
        assertEquals(POS, screen.getMenu().getStationPosition());

        // The drawer (button 1) shows the inventory; shift-click puts the sword in input slot 0.
        assertTrue(client.clickButton("Inventory ▸"));
        assertTrue(menu.isDrawerOpen());
        // Menu slot 2 is inventory slot 9, the diamond sword; a quick move sends it to the
        // station's input slot 0.
        screen.clickSlot(2, 0, ClickType.QUICK_MOVE);
        assertTrue(menu.getTarget().is(Items.DIAMOND_SWORD));
        client.tick();
        assertTrue(pressAction("Upgrade"));
        assertEquals(1, UpgradeHelper.getLevel(menu.getTarget()));
        // The offhand iron sword stays at level 0, so the upgrade acted on the station's target.
        assertEquals(0, UpgradeHelper.getLevel(player.getOffhandItem()));
        // The stone in slot 0 and the diamond in slot 10 were both consumed from the player's
        // inventory.
        assertTrue(player.getInventory().getItem(0).isEmpty());
        assertTrue(player.getInventory().getItem(10).isEmpty());
        assertEquals("Upgrade successful! +1", player.receivedMessages.getLast().getString());
        client.tick();
        assertEquals(1, screen.getMenu().getOutcome());

        // Button 0 (once the forging animation is over): the plain anvil; the station's inputs come back.
        sleep(1250);
        client.tick();
        assertTrue(client.clickButton("Anvil"));
        assertInstanceOf(ForgeVanillaMenu.class, player.containerMenu);
        assertInstanceOf(ForgeVanillaScreen.class, client.mc.screen);
        // Switching to the plain anvil returned the +1 sword from the station to the inventory.
        assertTrue(hasLevelledSword());
        player.closeContainer();
        use();
        // Using the block again reopens the plain anvil, the mode chosen last.
        assertInstanceOf(ForgeVanillaMenu.class, player.containerMenu);
        assertTrue(client.clickButton("FORGEBORN →"));
        assertInstanceOf(ForgeScreen.class, client.mc.screen);
        player.closeContainer();
        use();
        menu = station();

        // Closing with the screen's × (after the camera's return flight) gives the inputs back.
        screen = (ForgeScreen) client.mc.screen;
        client.clickButton("Inventory ▸");
        int slot = slotOf(Items.DIAMOND_SWORD);
        // Hotbar slots 0 to 8 map to menu slots 29 to 37 and main slots 9 to 35 to menu slots 2 to
        // 28; a sword in slot 3 is clicked at 32, one in slot 12 at 5.
        screen.clickSlot(slot < 9 ? 29 + slot : slot - 7, 0, ClickType.QUICK_MOVE);
        assertTrue(menu.getTarget().is(Items.DIAMOND_SWORD));
        // -1 means no inventory slot holds the sword while it sits in the station.
        assertEquals(-1, slotOf(Items.DIAMOND_SWORD));
        client.clickButton("×");
        sleep(700);
        // The screen is checked only after a frame is rendered past the wait.
        client.render();
        assertNull(client.mc.screen);
        assertSame(player.inventoryMenu, player.containerMenu);
        assertTrue(hasLevelledSword());
    }

    @Test
    void stationClosesWhenBlockGoneOrPlayerFar() {
        use();
        // At x=7 the player is 6 blocks from the anvil's x and the station stays open.
        player.moveTo(7, 0, 1);
        Host.level.tick();
        UpgradeMenu menu = station();
        // Three diamonds in station slot 1 must come back to the inventory when the station is
        // forced shut.
        menu.getSlot(1).set(new ItemStack(Items.DIAMOND, 3));
        // At x=10.1 the player is 9.1 blocks away, and the next tick closes the station.
        player.moveTo(10.1, 0, 1);
        Host.level.tick();
        assertSame(player.inventoryMenu, player.containerMenu);
        assertNull(client.mc.screen);
        assertEquals(3, player.getInventory().getItem(slotOf(Items.DIAMOND)).getCount());

        player.moveTo(0, 0, 0);
        use();
        station();
        // Removing the block closes the station on the next tick.
        Host.level.setBlockAndUpdate(POS, Blocks.AIR.defaultBlockState());
        Host.level.tick();
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    int slotOf(net.minecraft.world.item.Item item) {
        // Slots 0 to 35 cover the hotbar and the main inventory but not armor or the offhand.
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item)) return i;
        return -1;
    }

    boolean hasLevelledSword() {
        int i = slotOf(Items.DIAMOND_SWORD);
        // True only when a sword is found and it sits at exactly +1.
        return i >= 0 && UpgradeHelper.getLevel(player.getInventory().getItem(i)) == 1;
    }

    static void sleep(long ms) {
        // Rethrows the interruption unchecked, so callers need no throws clause.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }
}
