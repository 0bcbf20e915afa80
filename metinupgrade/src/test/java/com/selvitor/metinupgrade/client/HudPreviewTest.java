/*
 * Switches the passive HUD preview with the client command /forgebornhud and checks which item
 * cards the next rendered frame draws. on and off set the state with fixed replies, and the bare
 * command flips it.
 */
package com.selvitor.metinupgrade.client;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.registry.ModItems;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientHost;

class HudPreviewTest {
    private final ClientHost client = ClientHost.INSTANCE;

    /** Runs line as a client command and returns the one message it gave. */
    private String run(String line) {
        // Comparing the message count before and after proves the command gave exactly one reply,
        // which is then returned.
        var messages = client.mc.player.receivedMessages;
        int before = messages.size();
        assertTrue(client.runCommand(line), line + " is a client command");
        assertEquals(before + 1, messages.size());
        return messages.get(before).getString();
    }

    /**
     * Each call renders a new frame and lists the items its graphics drew, in draw order.
     */
    private List<Item> cards() {
        return client.render().graphics().items.stream().map(ItemStack::getItem).toList();
    }

    @Test
    void forgebornhudTogglesThePreviewCards() {
        Host.newWorld(19);
        String on = "Passive HUD preview on.";
        String off = "Passive HUD preview off.";
        // With the preview on, these three cards appear in exactly this order.
        List<Item> three = List.of(ModItems.FLAME_HEART.get(), ModItems.TITAN_SOUL.get(), ModItems.BLOOD_TALISMAN.get());

        assertTrue(cards().isEmpty());
        assertEquals(on, run("/forgebornhud on"));
        assertEquals(three, cards());
        // The preview also draws a "Passives (preview)" heading.
        assertTrue(client.render().text().contains("Passives (preview)"));
        assertEquals(off, run("/forgebornhud off"));
        assertTrue(cards().isEmpty());
        // With no argument the command toggles, first from off to on, then back to off.
        assertEquals(on, run("/forgebornhud"));
        assertEquals(three, cards());
        assertEquals(off, run("/forgebornhud"));
        assertTrue(cards().isEmpty());
    }
}
