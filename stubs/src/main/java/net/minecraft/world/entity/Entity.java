// Stand-in for Minecraft's Entity: position, rotation, tags, persistent data, fire, falling and ticking.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public float fallDistance;
    protected boolean onGround = true;
    public int tickCount;
    private int remainingFireTicks;
    private boolean removed;
    private EntityDimensions dimensions;
    // Shared with the integrated client's copy of the player (see the contract).
    protected Set<String> tags = new HashSet<>();
    protected CompoundTag persistentData = new CompoundTag();

    protected Entity(Level level) {
        this.level = level;
        refreshDimensions();
    }

    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return DamageSources.INSTANCE; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void moveTo(double x, double y, double z) { setPos(x, y, z); xo = x; yo = y; zo = z; }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getViewYRot(float partialTick) { return partialTick == 1 ? yRot : Mth.lerp(partialTick, yRotO, yRot); }
    public float getViewXRot(float partialTick) { return partialTick == 1 ? xRot : Mth.lerp(partialTick, xRotO, xRot); }

    /**
     * Always STANDING here, while vanilla reads the pose from synced entity data.
     */
    public Pose getPose() { return Pose.STANDING; }
    /**
     * Every entity gets a 0.6 by 1.8 box here, where vanilla takes its entity type's size.
     */
    public EntityDimensions getDefaultDimensions(Pose pose) { return EntityDimensions.scalable(0.6F, 1.8F); }
    public void refreshDimensions() { dimensions = getDefaultDimensions(getPose()); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    public CompoundTag getPersistentData() { return persistentData; }

    public boolean onGround() { return onGround; }

    /** Landing after a fall applies fall damage (see causeFallDamage); leaving the ground keeps fallDistance. */
    public void setOnGround(boolean ground) {
        // Vanilla applies fall damage while moving, not when the ground flag is set; here any call
        // that lands the entity after a fall triggers it.
        if (ground && !onGround && fallDistance > 0) {
            causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0;
        }
        onGround = ground;
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isSpectator() { return false; }

    /**
     * Always false here, while vanilla asks the entity type.
     */
    public boolean fireImmune() { return false; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20)); }

    public boolean hurt(DamageSource source, float amount) { return false; }

    /** One game tick: remembers the last position and rotation, burns (1 damage every 20 fire ticks). */
    public void tick() {
        xo = x; yo = y; zo = z; yRotO = yRot; xRotO = xRot;
        tickCount++;
        if (remainingFireTicks > 0) {
            if (fireImmune()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                // Unlike vanilla, there is no check for standing in lava before this fire damage.
                if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
    }
}
