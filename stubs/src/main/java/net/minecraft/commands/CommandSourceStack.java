// Stand-in for Minecraft's CommandSourceStack: who runs a command, its permission, and the feedback sent back.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final Player player;
    private final int permissionLevel;
    /** Host: success and failure texts, in the order they were sent. */
    public final List<Component> feedback = new ArrayList<>();

    /** Host: a source for player (its live permission level is asked), or for no player with the given level. */
    public CommandSourceStack(Player player, int permissionLevel) {
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player, 0);
    }

    public static CommandSourceStack console(ServerLevel level) {
        return new CommandSourceStack(null, 4);
    }

    public boolean hasPermission(int level) {
        return player != null ? player.hasPermissions(level) : permissionLevel >= level;
    }

    public Player getEntity() {
        return player;
    }

    public ServerPlayer getPlayer() {
        return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player instanceof ServerPlayer serverPlayer) return serverPlayer;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * broadcastToAdmins is ignored here; Minecraft's source can also relay the message to
     * operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        feedback.add(message);
        if (player != null) player.sendSystemMessage(message);
    }
}
