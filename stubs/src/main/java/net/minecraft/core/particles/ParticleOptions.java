// Stand-in for Minecraft's ParticleOptions: what a particle spawn names (particles are no-ops here).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
