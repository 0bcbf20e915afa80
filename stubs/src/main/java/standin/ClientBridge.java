// Stand-in host: the seam between the host's server side and its integrated client.
package standin;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * The server side calls these when a player's menu opens or closes; the client part of the host
 * (standin.client) sets {@link #client} when it starts. With no client attached, nothing happens.
 */
public final class ClientBridge {
    public interface Client {
        /** The server opened serverMenu for player; extraData holds what the provider wrote for the client (empty when none). */
        void menuOpened(ServerPlayer player, AbstractContainerMenu serverMenu, Component title, byte[] extraData);

        /** The server closed the player's open menu. */
        void menuClosed(ServerPlayer player);
    }

    /**
     * Here the server calls the client directly; the game sends menu open and close packets
     * instead.
     */
    public static Client client;

    private ClientBridge() {
    }
}
