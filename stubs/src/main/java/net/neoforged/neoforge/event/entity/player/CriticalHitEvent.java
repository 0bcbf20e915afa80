// Stand-in for NeoForge's CriticalHitEvent: decides whether a player's melee hit is critical and its multiplier.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    private final boolean vanillaCritical;
    private boolean critical;
    private float multiplier;

    public CriticalHitEvent(Player player, Entity target, float multiplier, boolean vanillaCritical) {
        super(player);
        this.target = target;
        this.multiplier = multiplier;
        this.vanillaCritical = this.critical = vanillaCritical;
    }

    public Entity getTarget() { return target; }
    public boolean isVanillaCritical() { return vanillaCritical; }
    public boolean isCriticalHit() { return critical; }
    public void setCriticalHit(boolean critical) { this.critical = critical; }
    public float getDamageMultiplier() { return multiplier; }
    public void setDamageMultiplier(float multiplier) { this.multiplier = multiplier; }
}
