// Stand-in for NeoForge's RenderPlayerEvent: posted around drawing a player; cancelling Pre hides the player.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderPlayerEvent extends Event {
    private final Player player;

    /**
     * Keeps only the player, not NeoForge's renderer, pose stack or light.
     */
    protected RenderPlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() { return player; }

    public static class Pre extends RenderPlayerEvent implements ICancellableEvent {
        public Pre(Player player) { super(player); }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player) { super(player); }
    }
}
