// Stand-in for Minecraft's MobEffects: the vanilla effects the mod uses, registered as minecraft:<name>.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffects {
    /** Grants 4 absorption per level; ends once the absorption is used up. */
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect() {
        @Override public void onEffectAdded(LivingEntity e, int amp) { e.setAbsorptionAmount(Math.max(e.getAbsorptionAmount(), 4 * (amp + 1))); }
        @Override public boolean applyEffectTick(LivingEntity e, int amp) { return e.getAbsorptionAmount() > 0; }
        @Override public void onEffectRemoved(LivingEntity e, int amp) { e.setAbsorptionAmount(0); }
    });
    /** Fire damage is ignored while active (see LivingEntity.hurt). */
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect());

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.withDefaultNamespace(name), effect);
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
    }
}
