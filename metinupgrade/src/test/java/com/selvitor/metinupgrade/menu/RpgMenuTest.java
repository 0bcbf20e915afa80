/*
 * Drives the RPG equipment menu end to end, with a fresh seed-4 world for each test. The menu is
 * opened by the /rpg command, the K key or using an accessory, and stacks are then clicked between
 * inventory and sockets through RpgScreen.clickSlot. Each result is checked on both sides: the
 * server menu and RpgEquipment.load show what is stored, and the client's screen, carried stack
 * and received messages show what the player sees. Sockets take the lowest menu indices, so
 * inventory slot 9 is menu slot 3 in every move the tests make.
 */
package com.selvitor.metinupgrade.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.client.screen.RpgScreen;
import com.selvitor.metinupgrade.registry.ModItems;
import com.selvitor.metinupgrade.rpg.RpgEquipment;
import com.selvitor.metinupgrade.rpg.RpgTiers;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;
import standin.client.ClientHost;

class RpgMenuTest {
    /**
     * Singletons from which the test reads client-side state: the open screen, the client player's
     * menu and its chat.
     */
    private final ClientHost client = ClientHost.INSTANCE;
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void world() {
        // A new world for every test, so the player, inventory and stored equipment start over
        // each time.
        Host.newWorld(4L);
    }

    /**
     * Checks both halves of an open menu, the server player's container and the client screen,
     * then closes it and checks that the client screen goes too, so the next opening in the same
     * test starts from nothing.
     */
    private void assertOpen() {
        assertInstanceOf(RpgMenu.class, Host.player.containerMenu);
        assertInstanceOf(RpgScreen.class, mc.screen);
        Host.player.closeContainer();
        assertNull(mc.screen);
    }

    /**
     * Fails the test at once if the command did not leave an RpgScreen on the client.
     */
    private RpgScreen openByCommand() {
        Host.runCommand(Host.player, "/rpg");
        return assertInstanceOf(RpgScreen.class, mc.screen);
    }

    /** Picks up the stack in inventory slot invSlot (menu slot invSlot - 6 for slots 9..35) and clicks it into socket. */
    private void place(RpgScreen screen, int invSlot, int socket) {
        // The first PICKUP lifts the whole stack onto the cursor; the second drops it into the
        // socket, or leaves it carried when the menu refuses it.
        screen.clickSlot(invSlot - 6, 0, ClickType.PICKUP);
        screen.clickSlot(socket, 0, ClickType.PICKUP);
    }

    private int count(net.minecraft.world.item.Item item) {
        // Sums over the main item list only, so stacks in sockets or on the cursor are not
        // counted.
        return Host.player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private String lastClientMessage() {
        List<Component> messages = mc.player.receivedMessages;
        // Returns an empty string when no message has arrived, so an assertEquals against a
        // message text fails instead of throwing.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    @Test
    void rpgCommandKeyAndAccessoryUseOpenTheEquipmentScreen() {
        Host.runCommand(Host.player, "/rpg");
        assertOpen();

        // The key press is acted on during a client tick, so the screen can only be checked after
        // tick().
        client.pressKey(GLFW.GLFW_KEY_K);
        client.tick();
        assertOpen();

        ItemStack charm = new ItemStack(ModItems.EMBER_CHARM.get());
        // The charm goes into the selected hotbar slot, so using it with MAIN_HAND acts on this
        // very stack.
        Host.player.getInventory().setItem(Host.player.getInventory().selected, charm);
        charm.getItem().use(Host.level, Host.player, InteractionHand.MAIN_HAND);
        assertOpen();
    }

    @Test
    void clickedAccessoryIsSavedShownAndKeptOnRespawn() {
        Host.player.getInventory().setItem(9, new ItemStack(ModItems.EMBER_CHARM.get()));
        RpgScreen screen = openByCommand();
        // Inventory slot 9 becomes menu slot 3 and is placed into socket 1.
        place(screen, 9, 1);

        // Saved at once, before the menu closes.
        assertTrue(RpgEquipment.load(Host.player).get(1).is(ModItems.EMBER_CHARM.get()));
        assertTrue(Host.player.getInventory().getItem(9).isEmpty());
        // The client's cursor is empty as well, so the accepted click was sent back to the client.
        assertTrue(mc.player.containerMenu.getCarried().isEmpty());

        List<String> text = client.render().text();
        assertTrue(text.contains(Component.translatable("rpg.forgeborn.summary").getString()), text::toString);
        // The damage bonus for this layout is shown as RpgTiers.damage(1) cut to a whole number
        // with a plus sign.
        assertTrue(text.contains("+" + (int) RpgTiers.damage(1)), text::toString);
        assertTrue(text.contains(Component.translatable("rpg.forgeborn.equipped", 1, 3).getString()), text::toString);

        Host.player.closeContainer();
        // The respawned player finds the charm in socket 1 while slot 9 stays empty, so the charm
        // came through exactly once.
        ServerPlayer fresh = Host.player.respawn(true);
        assertTrue(fresh.getInventory().getItem(9).isEmpty());
        assertTrue(RpgEquipment.load(fresh).get(1).is(ModItems.EMBER_CHARM.get()));
    }

    @Test
    void sameFamilyAndNonAccessoriesAreRefusedWithAMessage() {
        var inv = Host.player.getInventory();
        inv.setItem(9, new ItemStack(ModItems.EMBER_CHARM.get()));
        inv.setItem(10, new ItemStack(ModItems.FLAME_HEART.get()));
        inv.setItem(11, new ItemStack(Items.DIAMOND));
        RpgScreen screen = openByCommand();
        // Ember Charm fills socket 0 first, so the Flame Heart placed next is a second item of
        // that family.
        place(screen, 9, 0);
        String unique = Component.translatable("rpg.forgeborn.unique").getString();

        // Same family into another socket: refused, stays on the cursor.
        place(screen, 10, 1);
        assertEquals(unique, lastClientMessage());
        assertTrue(RpgEquipment.load(Host.player).get(1).isEmpty());
        assertTrue(Host.player.containerMenu.getCarried().is(ModItems.FLAME_HEART.get()));
        // Clicks the refused Flame Heart back into slot 10 (menu 4), so the shift-click below
        // starts with an empty cursor.
        screen.clickSlot(10 - 6, 0, ClickType.PICKUP);

        // By shift-click: refused too.
        int before = mc.player.receivedMessages.size();
        screen.clickSlot(10 - 6, 0, ClickType.QUICK_MOVE);
        // Exactly one new message, so a refused shift-click sends its notice once.
        assertEquals(before + 1, mc.player.receivedMessages.size());
        assertEquals(unique, lastClientMessage());
        assertTrue(inv.getItem(10).is(ModItems.FLAME_HEART.get()));

        // A non-accessory: refused by click and by shift-click.
        String only = Component.translatable("rpg.forgeborn.accessory_only").getString();
        // The diamond is tried on socket 2 by a plain click.
        place(screen, 11, 2);
        assertEquals(only, lastClientMessage());
        // The refused diamond goes back to slot 11 first, then the same slot is shift-clicked.
        screen.clickSlot(11 - 6, 0, ClickType.PICKUP);
        screen.clickSlot(11 - 6, 0, ClickType.QUICK_MOVE);
        assertEquals(only, lastClientMessage());
        assertTrue(inv.getItem(11).is(Items.DIAMOND));
        assertTrue(RpgEquipment.load(Host.player).get(2).isEmpty());

        // The same family replacing the accessory in its own socket is allowed.
        before = mc.player.receivedMessages.size();
        place(screen, 10, 0);
        assertEquals(before, mc.player.receivedMessages.size());
        assertTrue(RpgEquipment.load(Host.player).get(0).is(ModItems.FLAME_HEART.get()));
        // The swap hands the old charm back on the cursor.
        assertTrue(Host.player.containerMenu.getCarried().is(ModItems.EMBER_CHARM.get()));
        Host.player.closeContainer();
        // Closing puts the carried charm back into the inventory, so exactly one charm exists
        // after the swap.
        assertEquals(1, count(ModItems.EMBER_CHARM.get()));
    }

    @Test
    void shiftClickMovesBetweenSocketsAndInventory() {
        var inv = Host.player.getInventory();
        inv.setItem(9, new ItemStack(ModItems.IRON_WARD.get()));
        RpgScreen screen = openByCommand();
        // A shift-click on menu slot 3 (inventory slot 9) lands the ward in socket 0.
        screen.clickSlot(9 - 6, 0, ClickType.QUICK_MOVE);
        assertTrue(RpgEquipment.load(Host.player).get(0).is(ModItems.IRON_WARD.get()));
        assertTrue(inv.getItem(9).isEmpty());

        // A shift-click on socket 0 sends it back; the count of 1 shows the ward was neither lost
        // nor doubled.
        screen.clickSlot(0, 0, ClickType.QUICK_MOVE);
        assertTrue(RpgEquipment.load(Host.player).get(0).isEmpty());
        assertEquals(1, count(ModItems.IRON_WARD.get()));
    }
}
