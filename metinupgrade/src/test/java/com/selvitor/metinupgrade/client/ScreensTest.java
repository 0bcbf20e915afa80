/*
 * Checks that each of the mod's menus opens its own client screen and that the screen draws
 * readable English rather than translation keys. The single test walks one player through four
 * entry points in order: using an upgrade stone with a sword in the offhand, using the Forge Anvil
 * block, the station's Anvil button, and the /rpg chat command. assertReadable reads whatever
 * screen the shared client has open and the text of a fresh render, so each step must leave the
 * expected screen open before it is called.
 */
package com.selvitor.metinupgrade.client;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.client.screen.ForgeScreen;
import com.selvitor.metinupgrade.client.screen.ForgeVanillaScreen;
import com.selvitor.metinupgrade.client.screen.RpgScreen;
import com.selvitor.metinupgrade.client.screen.UpgradeScreen;
import com.selvitor.metinupgrade.registry.ModBlocks;
import com.selvitor.metinupgrade.registry.ModItems;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientHost;

class ScreensTest {
    /**
     * One shared client whose open screen carries over from step to step, which is why the test
     * closes containers between the screens it checks.
     */
    private final ClientHost client = ClientHost.INSTANCE;

    /** The screen the host opened is of the given class and draws readable text, no raw translation keys. */
    private void assertReadable(Class<? extends Screen> type, String word) {
        // The pattern below flags any token of three or more lowercase dot-separated parts, such
        // as "gui.menu.title"; text like "Upgrade Level: +5" has no dots and passes.
        assertInstanceOf(type, client.mc.screen);
        List<String> text = client.render().text();
        assertTrue(text.stream().anyMatch(t -> t.contains(word)), type.getSimpleName() + " draws " + word + ": " + text);
        for (String t : text)
            assertFalse(t.matches(".*\\b[a-z_]+\\.[a-z_]+\\.[a-z0-9_.]+\\b.*"), type.getSimpleName() + " draws a key: " + t);
    }

    @Test
    void eachMenuOpensItsOwnReadableScreen() {
        Host.newWorld(6);
        var player = Host.player;

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.UPGRADE_STONE.get()));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.DIAMOND_SWORD));
        // The stone works through its item use; the sword in the offhand gives it a target, and
        // the use opens the upgrade screen.
        player.getMainHandItem().getItem().use(Host.level, player, InteractionHand.MAIN_HAND);
        assertReadable(UpgradeScreen.class, "Upgrade");
        // Closing the container must also clear the client screen, so the anvil below opens from
        // no screen at all.
        player.closeContainer();
        assertNull(client.mc.screen);

        // The offset places the anvil beside the player rather than on the player's own block.
        BlockPos pos = player.blockPosition().offset(1, 0, 1);
        Host.level.setBlockAndUpdate(pos, ModBlocks.FORGE_ANVIL.get().defaultBlockState());
        Host.level.getBlockState(pos).useWithoutItem(Host.level, player, pos);
        assertReadable(ForgeScreen.class, "FORGEBORN");

        // The Anvil button switches the open station to its plain-anvil screen, which still
        // carries the FORGEBORN label.
        assertTrue(client.clickButton("Anvil"));
        assertReadable(ForgeVanillaScreen.class, "FORGEBORN");
        player.closeContainer();

        client.chatCommand("/rpg");
        assertReadable(RpgScreen.class, "Inventory");
    }
}
