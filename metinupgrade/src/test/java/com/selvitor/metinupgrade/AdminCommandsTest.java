/*
 * Runs the /metinupgrade bypass and open subcommands through Host's command dispatcher and checks
 * three things: the chat feedback, the player's bypass tag, and the menu and screen that open.
 * Each test first calls Host.newWorld(1L) and then acts on Host.player.
 */
package com.selvitor.metinupgrade;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.selvitor.metinupgrade.client.screen.UpgradeScreen;
import com.selvitor.metinupgrade.command.UpgradeBypassCommands;
import com.selvitor.metinupgrade.menu.UpgradeMenu;
import com.selvitor.metinupgrade.registry.ModMenus;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientHost;

/** /metinupgrade bypass and open, through the server's command dispatcher. */
class AdminCommandsTest {
    /**
     * Turns every message the command produced into plain text, so tests compare exact strings
     * such as "Metin upgrade bypass: ON".
     */
    private static List<String> run(String line) {
        return Host.runCommand(Host.player, line).stream().map(Component::getString).toList();
    }

    /**
     * Reads the stored bypass state from the player's tags, apart from the feedback text, so each
     * step checks both what was said and what was kept.
     */
    private static boolean tagged() { return Host.player.getTags().contains(UpgradeBypassCommands.BYPASS_TAG); }

    @Test
    void bypassOnOffToggleStatusAsOperator() {
        Host.newWorld(1L);
        assertEquals(List.of("Metin upgrade bypass: OFF"), run("/metinupgrade bypass status"));
        assertEquals(List.of("Metin upgrade bypass: ON"), run("/metinupgrade bypass on"));
        assertTrue(tagged());
        assertEquals(List.of("Metin upgrade bypass: ON"), run("/metinupgrade bypass status"));
        // toggle inverts the current state: after on, the first toggle gives OFF and clears the
        // tag, and the second sets both back.
        assertEquals(List.of("Metin upgrade bypass: OFF"), run("/metinupgrade bypass toggle"));
        assertFalse(tagged());
        assertEquals(List.of("Metin upgrade bypass: ON"), run("/metinupgrade bypass toggle"));
        assertTrue(tagged());
        assertEquals(List.of("Metin upgrade bypass: OFF"), run("/metinupgrade bypass off"));
        assertFalse(tagged());
    }

    @Test
    void refusedBelowLevelTwoAndFromConsole() throws CommandSyntaxException {
        Host.newWorld(1L);
        // At permission level 0 the command still answers with exactly one message, but it is not
        // the bypass status line and no tag is added.
        Host.player.setPermissionLevel(0);
        List<String> out = run("/metinupgrade bypass on");
        assertEquals(1, out.size());
        assertFalse(out.get(0).startsWith("Metin upgrade bypass"), out.get(0));
        assertFalse(tagged());

        // Each subcommand, open included, gets a fresh console source, so its feedback list holds
        // only that run's output. execute returns 0 and the single message asks for a player.
        for (String sub : List.of("bypass on", "bypass off", "bypass toggle", "bypass status", "open")) {
            CommandSourceStack console = CommandSourceStack.console(Host.level);
            assertEquals(0, Host.commands.execute("metinupgrade " + sub, console), sub);
            assertEquals(List.of("This command must be used as a player."),
                    console.feedback.stream().map(Component::getString).toList(), sub);
        }
    }

    @Test
    void openShowsTheUpgradeMenu() {
        Host.newWorld(1L);
        run("/metinupgrade open");
        // The server holds an UpgradeMenu of the registered UPGRADE_MENU type, while the client
        // shows an UpgradeScreen for it.
        assertInstanceOf(UpgradeMenu.class, Host.player.containerMenu);
        assertSame(ModMenus.UPGRADE_MENU.get(), Host.player.containerMenu.getType());
        assertInstanceOf(UpgradeScreen.class, ClientHost.INSTANCE.mc.screen);
    }
}
