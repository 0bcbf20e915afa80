/*
 * Client event handlers that act only while a ForgeScreen is open. The screen supplies the camera
 * angles, and the first-person hand, the local player model and the HUD are cancelled. After
 * entities render, the screen's world item is drawn floating above its station, and any flying
 * socket stone is drawn along the path SocketFlight samples.
 */
package com.selvitor.metinupgrade.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.selvitor.metinupgrade.client.screen.ForgeScreen;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "metinupgrade", value = Dist.CLIENT)
public final class ForgeWorldScene {
    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen instanceof ForgeScreen forge) {
            forge.prepareCamera(event);
        }
    }

    @SubscribeEvent
    public static void hand(RenderHandEvent event) {
        if (Minecraft.getInstance().screen instanceof ForgeScreen) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Drawing at AFTER_ENTITIES places the item in the world pass, with depth against the
        // surrounding blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES
                || !(minecraft.screen instanceof ForgeScreen forge)) {
            return;
        }

        ItemStack stack = forge.getWorldItem();
        if (stack.isEmpty()) {
            return;
        }

        BlockPos pos = forge.getMenu().getStationPosition();
        Vec3 camera = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        double seconds = Util.getMillis() / 1000.0D;

        pose.pushPose();
        // The pose stack is camera-relative, so the station-centre coordinates have the camera
        // position subtracted.
        pose.translate(
                pos.getX() + 0.5D - camera.x,
                pos.getY() + ForgeSceneLayout.itemHeight() - camera.y,
                pos.getZ() + 0.5D - camera.z);
        // atan2(dx, dz) turns the item toward the camera. A sine sway of ±8 degrees, period about
        // 10.5 s, and a fixed -18 degree tilt are added on top.
        pose.mulPose(Axis.YP.rotationDegrees((float) (
                Math.toDegrees(Math.atan2(camera.x - pos.getX() - 0.5D, camera.z - pos.getZ() - 0.5D))
                        + Math.sin(seconds * 0.6D) * 8.0D)));
        pose.mulPose(Axis.ZP.rotationDegrees(-18.0F));
        pose.scale(1.0F, 1.0F, 1.0F);

        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        // FULL_BRIGHT lights the item the same regardless of the station's world light. The last
        // argument is the render seed, 0 here and 1 for the stone.
        minecraft.getItemRenderer().renderStatic(
                stack,
                ItemDisplayContext.FIXED,
                LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                pose,
                buffers,
                minecraft.level,
                0);
        pose.popPose();

        ItemStack stone = forge.getFlyingStone();
        if (stone.isEmpty()) {
            return;
        }

        SocketFlight.Pose flight = SocketFlight.sample(
                forge.getSocketFlightProgress(),
                forge.isSocketExtracting());
        // SocketFlight returns a scale of 0 when the stone sits at the item, so a near-invisible
        // stone is skipped.
        if (flight.scale() <= 0.001F) {
            return;
        }
        // Horizontal unit vector from the camera toward the station. Using (-z, x) below gives its
        // perpendicular, so flight.side moves the stone sideways across the view.
        Vec3 toPlayer = new Vec3(
                pos.getX() + 0.5D - camera.x,
                0,
                pos.getZ() + 0.5D - camera.z).normalize();

        pose.pushPose();
        pose.translate(
                pos.getX() + 0.5D - camera.x - toPlayer.z * flight.side(),
                pos.getY() + ForgeSceneLayout.itemHeight() - camera.y + flight.height(),
                pos.getZ() + 0.5D - camera.z + toPlayer.x * flight.side());
        // Spins the stone at 160 degrees per second.
        pose.mulPose(Axis.YP.rotationDegrees((float) ((seconds * 160.0D) % 360.0D)));
        pose.scale(flight.scale(), flight.scale(), flight.scale());

        minecraft.getItemRenderer().renderStatic(
                stone,
                ItemDisplayContext.FIXED,
                LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                pose,
                buffers,
                minecraft.level,
                1);
        pose.popPose();
    }

    @SubscribeEvent
    public static void hidePlayer(RenderPlayerEvent.Pre event) {
        // Only the local player's model is hidden; other players still render.
        if (Minecraft.getInstance().screen instanceof ForgeScreen
                && event.getEntity() == Minecraft.getInstance().player) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void hideHud(RenderGuiEvent.Pre event) {
        if (Minecraft.getInstance().screen instanceof ForgeScreen) {
            event.setCanceled(true);
        }
    }
}
