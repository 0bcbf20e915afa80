/*
 * Runs a cinematic camera while the forge screen is open by rendering through a client-side armor
 * stand instead of the player. The constructor records the current camera pose, computes a target
 * beside and above the station, and makes the stand the camera entity. update(), reached each
 * frame through prepareFrame, glides the stand over 650 ms from the start pose to that target.
 * After beginReturn, it glides back to the player's view instead, and isReturnComplete reports
 * when those 650 ms are up. close() restores the old camera entity and perspective, and every
 * method after it does nothing.
 */
package com.selvitor.metinupgrade.client;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;

public final class ForgeCamera {

    private final Minecraft minecraft;
    /**
     * The camera entity active before opening; when it is null, every lookup falls back to
     * minecraft.player.
     */
    private final Entity previous;
    private final CameraType perspective;
    private final ArmorStand viewpoint;

    private final Vec3 start;
    private final Vec3 destination;
    private final Vec3 focus;

    private final long opened = Util.getMillis();
    private final float startYaw;
    private final float startPitch;

    private boolean closed;

    /**
     * Zero means no return glide has begun; otherwise it holds the millisecond time beginReturn
     * was called.
     */
    private long returnStarted;

    private Vec3 returnStart;
    /**
     * The starting camera's offset from the origin's eyes, such as a third-person camera sitting
     * behind the head. The return glide re-adds it to the origin's current eyes, so it lands where
     * the view started even if the player moved.
     */
    private final Vec3 returnOffset;
    private final float returnYawOffset;
    private final float returnPitchOffset;

    private float returnYaw;
    private float returnPitch;

    /**
     * sceneCenter is the fraction of the screen width where the station should appear; 0.5 keeps
     * it centred.
     */
    public ForgeCamera(Minecraft minecraft, BlockPos station, float sceneCenter) {
        this.minecraft = minecraft;
        this.previous = minecraft.getCameraEntity();
        this.perspective = minecraft.options.getCameraType();
        this.start = minecraft.gameRenderer.getMainCamera().getPosition();
        this.startYaw = minecraft.gameRenderer.getMainCamera().getYRot();
        this.startPitch = minecraft.gameRenderer.getMainCamera().getXRot();

        Entity origin = previous == null ? minecraft.player : previous;
        this.returnOffset = start.subtract(origin.getEyePosition());
        this.returnYawOffset = Mth.wrapDegrees(startYaw - origin.getViewYRot(1F));
        this.returnPitchOffset = startPitch - origin.getViewXRot(1F);

        Vec3 center = Vec3.atBottomCenterOf(station);
        // Horizontal unit vector from the player to the station centre. When the player stands on
        // the centre, normalizing yields zero, so the length check falls back to +Z.
        Vec3 direction = center.subtract(minecraft.player.position()).multiply(1, 0, 1).normalize();
        if (direction.lengthSqr() < 0.01D) {
            direction = new Vec3(0, 0, 1);
        }

        // direction rotated 90 degrees within the horizontal plane, giving the sideways axis for
        // the offset.
        Vec3 side = new Vec3(-direction.z, 0, direction.x);
        double distance = 2.15D;
        double aspect = (double) minecraft.getWindow().getWidth() / minecraft.getWindow().getHeight();
        double horizontalHalfAngle = Math.toRadians(minecraft.options.fov().get() * 0.5D);
        double sceneWidth =
                distance * Math.tan(horizontalHalfAngle) * aspect;
        // With fov 70, distance 2.15 and a 16:9 window, sceneWidth is 2.15 * tan(35°) * 1.78 ≈
        // 2.68. A sceneCenter of 0.25 then shifts the focus and camera 1.34 blocks along side, and
        // 0.5 shifts them by 0.
        double sceneOffset = (1.0F - 2.0F * sceneCenter) * sceneWidth;
        this.focus = center.add(side.scale(sceneOffset)).add(0, 1.2D, 0);

        Vec3 intended = center
                .subtract(direction.scale(distance))
                .add(side.scale(sceneOffset))
                .add(0, 2.0D, 0);
        // Casts from just above the station to the intended spot. On a block hit, the camera is
        // pulled 0.18 back toward the station from the hit point so it does not sit in the block
        // face.
        BlockHitResult cameraHit = minecraft.level.clip(new ClipContext(
                center.add(0, 1.25D, 0),
                intended,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                minecraft.player));
        this.destination = cameraHit.getType() == HitResult.Type.BLOCK
                ? cameraHit.getLocation().add(center.add(0, 1.25D, 0).subtract(intended).normalize().scale(0.18D))
                : intended;

        // The eye height is overridden to match the origin entity, or 1.62 when there is none,
        // because place() converts an eye position to a feet position using this height.
        this.viewpoint = new ArmorStand(minecraft.level, start.x, start.y, start.z) {
            @Override
            public EntityDimensions getDefaultDimensions(Pose pose) {
                Entity origin = previous == null ? minecraft.player : previous;
                return super.getDefaultDimensions(pose).withEyeHeight(origin == null ? 1.62F : origin.getEyeHeight());
            }
        };
        viewpoint.refreshDimensions();

        // First person makes the renderer look out of the stand's eyes. update() runs before the
        // swap so the first frame already shows the computed pose.
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        update();
        minecraft.setCameraEntity(viewpoint);
    }

    public void update() {
        if (closed) {
            return;
        }
        // Return phase. Its target is recomputed each frame from the origin's current eyes and
        // view angles. It uses smoothstep easing, so at 325 ms progress is 0.5 and eased is 0.5.
        if (returnStarted != 0L) {
            Entity origin = previous == null ? minecraft.player : previous;
            if (origin == null) {
                close();
                return;
            }

            float progress =
                    Mth.clamp((Util.getMillis() - returnStarted) / 650.0F, 0, 1);
            float eased = progress * progress * (3.0F - 2.0F * progress);
            Vec3 position = returnStart.lerp(origin.getEyePosition().add(returnOffset), eased);
            place(
                    position,
                    Mth.rotLerp(eased, returnYaw, origin.getViewYRot(1F) + returnYawOffset),
                    Mth.lerp(eased, returnPitch, origin.getViewXRot(1F) + returnPitchOffset));
            return;
        }

        // Opening phase with cubic ease-out, so at 325 ms progress is 0.5 and eased is 0.875.
        float progress = Mth.clamp((Util.getMillis() - opened) / 650.0F, 0, 1);
        float eased = 1.0F - (float) Math.pow(1.0F - progress, 3);
        Vec3 position = start.lerp(destination, eased);

        Vec3 look = focus.subtract(position);
        // Converts the look vector to Minecraft yaw, where 0 faces +Z: a look of (0,0,1) gives
        // atan2(1,0)=90, minus 90, for 0. Pitch is negated so looking up is negative.
        float yaw = (float) (Math.toDegrees(Math.atan2(look.z, look.x)) - 90.0D);
        float pitch = (float) -Math.toDegrees(
                Math.atan2(look.y, Math.sqrt(look.x * look.x + look.z * look.z)));

        place(position, Mth.rotLerp(eased, startYaw, yaw), Mth.lerp(eased, startPitch, pitch));
    }

    private void place(Vec3 position, float yaw, float pitch) {
        // setPos takes the feet position, so the eye height is subtracted. Copying every current
        // value into its previous (O) field stops partial-tick interpolation from blending this
        // pose with the last tick's pose.
        viewpoint.setPos(position.x, position.y - viewpoint.getEyeHeight(), position.z);
        viewpoint.xo = viewpoint.getX();
        viewpoint.yo = viewpoint.getY();
        viewpoint.zo = viewpoint.getZ();
        viewpoint.setYRot(yaw);
        viewpoint.setXRot(pitch);
        viewpoint.yRotO = viewpoint.getYRot();
        viewpoint.xRotO = viewpoint.getXRot();
        viewpoint.yHeadRot = viewpoint.yHeadRotO = viewpoint.getYRot();
        viewpoint.yBodyRot = viewpoint.yBodyRotO = viewpoint.getYRot();
    }

    /**
     * Captures the camera's rendered pose as the glide's start. Repeat calls, and calls after
     * close, are ignored.
     */
    public void beginReturn() {
        if (closed || returnStarted != 0L) {
            return;
        }
        returnStart = minecraft.gameRenderer.getMainCamera().getPosition();
        returnYaw = minecraft.gameRenderer.getMainCamera().getYRot();
        returnPitch = minecraft.gameRenderer.getMainCamera().getXRot();
        returnStarted = Util.getMillis();
    }

    public boolean isReturnComplete() {
        return returnStarted != 0L && Util.getMillis() - returnStarted >= 650L;
    }

    /**
     * Runs update() first so the angles pushed into the event match the position placed this
     * frame.
     */
    public void prepareFrame(ViewportEvent.ComputeCameraAngles event) {
        update();
        event.setYaw(viewpoint.getYRot());
        event.setPitch(viewpoint.getXRot());
        event.setRoll(0F);
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        // Hands the camera back only if the stand still holds it, leaving any camera entity set
        // elsewhere in place. The perspective is restored in every case.
        if (minecraft.getCameraEntity() == viewpoint) {
            minecraft.setCameraEntity(previous == null ? minecraft.player : previous);
        }
        minecraft.options.setCameraType(perspective);
    }
}
