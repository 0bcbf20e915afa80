// Stand-in for Minecraft's ClientLevel: the client's view of the integrated server's level (client side, no particles).
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private LocalPlayer player;

    public ClientLevel(ServerLevel server, long seed) {
        super(true, seed);
        this.server = server;
    }

    /** Host: the level the client shows. */
    public ServerLevel server() { return server; }
    public void setPlayer(LocalPlayer player) { this.player = player; }

    @Override public List<LocalPlayer> players() { return player == null ? List.of() : List.of(player); }
    @Override public long getGameTime() { return server.getGameTime(); }
    /**
     * This reads the server level live, unlike Minecraft's client level, which keeps its own copy
     * updated by packets.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return server.getBlockState(pos); }
    @Override public List<Entity> getEntities() { return server.getEntities(); }
}
