// Stand-in for Minecraft's ClientPacketListener: the client's connection; commands go to the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import standin.Host;

public class ClientPacketListener {
    private final LocalPlayer player;

    public ClientPacketListener(LocalPlayer player) {
        this.player = player;
    }

    /** Runs the line (without '/') on the server's dispatcher as this client's server player. */
    public void sendCommand(String line) {
        Host.runCommand(player.serverPlayer, line);
    }
}
