// Stand-in for Minecraft's ServerLevel: the server's world; tick() advances time and ticks every entity.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    public ServerLevel(long seed) { super(false, seed); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /**
     * Sends nothing and always returns 0, unlike Minecraft's, which sends to nearby players and
     * returns how many.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    /**
     * One game tick: advances game time, then ticks each entity between EntityTickEvent.Pre
     * (cancelling skips its tick) and EntityTickEvent.Post; a player's own tick posts
     * PlayerTickEvent.Pre/Post. Dead and discarded non-players leave the level.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved()) continue;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        entities.removeIf(e -> e.isRemoved() || !(e instanceof Player) && e instanceof LivingEntity l && l.isDeadOrDying());
    }
}
