// Stand-in for Minecraft's Camera: position and rotation taken from the camera entity each frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;
    private Entity entity;

    /** Host: place the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        // Always the eyes; Minecraft's camera moves back in third person.
        position = entity.getEyePosition();
        yRot = entity.getViewYRot(partialTick);
        xRot = entity.getViewXRot(partialTick);
    }

    /** Host: the angles chosen by ViewportEvent.ComputeCameraAngles. */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 getPosition() { return position; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public Entity getEntity() { return entity; }
}
