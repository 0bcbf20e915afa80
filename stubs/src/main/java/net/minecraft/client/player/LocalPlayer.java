// Stand-in for Minecraft's LocalPlayer: the client's player; shares inventory, tags, data and abilities with its server player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    /** Host: the integrated server's copy of this player. */
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
        // These objects are shared with the server player, unlike Minecraft, which keeps separate
        // client copies, so a change on either side shows at once.
        this.inventory = serverPlayer.getInventory();
        this.tags = serverPlayer.getTags();
        this.persistentData = serverPlayer.getPersistentData();
        this.abilities = serverPlayer.getAbilities();
        sync();
    }

    /** Host: copies what the server sends each tick (position, rotation, game mode, permissions, experience level). */
    public void sync() {
        ServerPlayer sp = serverPlayer;
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
        setPos(sp.getX(), sp.getY(), sp.getZ());
        setYRot(sp.getYRot());
        setXRot(sp.getXRot());
        gameMode = sp.gameMode();
        permissionLevel = sp.getPermissionLevel();
        experienceLevel = sp.experienceLevel;
    }

    // Read from the server player (null only while Player's constructor runs).
    @Override public float getHealth() { return serverPlayer == null ? super.getHealth() : serverPlayer.getHealth(); }
    @Override public float getMaxHealth() { return serverPlayer == null ? super.getMaxHealth() : serverPlayer.getMaxHealth(); }

    /** Closes the open menu on the server too (which closes the screen); with none open, just the screen. */
    public void closeContainer() {
        if (serverPlayer.containerMenu != serverPlayer.inventoryMenu) serverPlayer.closeContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        Minecraft.getInstance().setScreen(null);
    }
}
