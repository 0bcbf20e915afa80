// Stand-in for Minecraft's ArmorStand: a small living entity placed at a position (the mod uses it as a camera).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level, double x, double y, double z) {
        super(level);
        moveTo(x, y, z);
    }

    @Override public EntityDimensions getDefaultDimensions(Pose pose) { return EntityDimensions.fixed(0.5F, 1.975F); }
}
