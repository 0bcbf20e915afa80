/*
 * Registers an operator-only /metinupgrade command with two branches: "open" shows UpgradeMenu to
 * the calling player, and "bypass" sets, flips or reports a per-player tag. hasBypass is the
 * public check, and it needs both that tag and permission level 2. Each handler first resolves the
 * source to a player and fails with 0 otherwise.
 */
package com.selvitor.metinupgrade.command;

import com.mojang.brigadier.CommandDispatcher;
import com.selvitor.metinupgrade.menu.UpgradeMenu;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "metinupgrade")
public class UpgradeBypassCommands {

    /**
     * Kept as a vanilla entity tag, so it is saved with the player and can also be read or changed
     * with the vanilla /tag command.
     */
    public static final String BYPASS_TAG = "metinupgrade.upgrade_bypass";

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission requirement sits on the root literal, so every subcommand below inherits
        // it.
        dispatcher.register(Commands.literal("metinupgrade")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("open")
                        .executes(context -> openMenu(context.getSource())))
                .then(Commands.literal("bypass")
                        .then(Commands.literal("on")
                                .executes(context -> setBypass(context.getSource(), true)))
                        .then(Commands.literal("off")
                                .executes(context -> setBypass(context.getSource(), false)))
                        .then(Commands.literal("toggle")
                                .executes(context -> toggleBypass(context.getSource())))
                        .then(Commands.literal("status")
                                .executes(context -> status(context.getSource()))))
        );
    }

    public static boolean hasBypass(ServerPlayer player) {
        // Permission is checked again so a tag left on a player who later loses operator level
        // grants nothing.
        return player.hasPermissions(2) && player.getTags().contains(BYPASS_TAG);
    }

    private static int setBypass(CommandSourceStack source, boolean enabled) {
        ServerPlayer player;
        try {
            // This throws when the source is not a player, such as the server console. The handler
            // then reports failure and returns 0, Brigadier's result for no success.
            player = source.getPlayerOrException();
        } catch (Exception e) {
            source.sendFailure(Component.literal("This command must be used as a player."));
            return 0;
        }

        if (enabled) {
            player.addTag(BYPASS_TAG);
        } else {
            player.removeTag(BYPASS_TAG);
        }

        // The false argument keeps this feedback from being broadcast to other operators. The
        // message shows the requested state, so running "on" twice reports ON both times.
        source.sendSuccess(() -> Component.literal("Metin upgrade bypass: " + (enabled ? "ON" : "OFF")), false);
        return 1;
    }

    private static int toggleBypass(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.getPlayerOrException();
        } catch (Exception e) {
            source.sendFailure(Component.literal("This command must be used as a player."));
            return 0;
        }

        // Reads the current tag and passes its inverse to setBypass, which resolves the player
        // again and sends the feedback.
        return setBypass(source, !player.getTags().contains(BYPASS_TAG));
    }

    private static int status(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.getPlayerOrException();
        } catch (Exception e) {
            source.sendFailure(Component.literal("This command must be used as a player."));
            return 0;
        }

        source.sendSuccess(() -> Component.literal("Metin upgrade bypass: " + (player.getTags().contains(BYPASS_TAG) ? "ON" : "OFF")), false);
        return 1;
    }

    private static int openMenu(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.getPlayerOrException();
        } catch (Exception e) {
            source.sendFailure(Component.literal("This command must be used as a player."));
            return 0;
        }

        // The menu is built from the container id and inventory that openMenu supplies. The
        // literal is the screen title.
        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, p) -> new UpgradeMenu(containerId, inventory),
                Component.literal("Metin Upgrade")
        ));
        return 1;
    }
}
