// Stand-in for Minecraft's MobEffect: a status effect type with hooks for when it starts, ticks and ends.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    /** Called when the effect is added; amplifier 0 is level I. */
    public void onEffectAdded(LivingEntity entity, int amplifier) { }

    /** Called each tick while active; returning false ends the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public void onEffectRemoved(LivingEntity entity, int amplifier) { }
}
