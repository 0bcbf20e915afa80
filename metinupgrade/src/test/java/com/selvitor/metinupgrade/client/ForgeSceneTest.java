/*
 * Opens the forge anvil screen, moves a diamond sword into it, and checks rendered frames for the
 * station view. The camera must take an armor stand's angles, hide hand, HUD and player, and draw
 * the sword in the world. Closing must then restore the player's view. The test sleeps in real
 * time because the camera glide is timed at about 650 ms each way.
 */
package com.selvitor.metinupgrade.client;

import static org.junit.jupiter.api.Assertions.*;

import com.selvitor.metinupgrade.client.screen.ForgeScreen;
import com.selvitor.metinupgrade.registry.ModBlocks;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientHost;

class ForgeSceneTest {
    private final ClientHost client = ClientHost.INSTANCE;

    @Test
    void forgeScreenTakesTheViewAndGivesItBack() throws InterruptedException {
        Host.newWorld(20);
        var player = Host.player;
        // The sword is placed in hotbar slot 0 so the shift-click on menu slot 29 picks it up.
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        BlockPos pos = player.blockPosition().offset(2, 0, 1);
        Host.level.setBlockAndUpdate(pos, ModBlocks.FORGE_ANVIL.get().defaultBlockState());
        // Using the placed anvil with an empty hand must leave a ForgeScreen open on the client.
        Host.level.getBlockState(pos).useWithoutItem(Host.level, player, pos);
        ForgeScreen forge = assertInstanceOf(ForgeScreen.class, client.mc.screen);
        // Opened drawer: hotbar slot 0 sits after the two inputs and the 27 main slots; shift-click moves it in.
        assertTrue(client.clickButton("Inventory"));
        ((AbstractContainerScreen<?>) forge).clickSlot(29, 0, ClickType.QUICK_MOVE);
        assertTrue(forge.getMenu().getTarget().is(Items.DIAMOND_SWORD));

        Thread.sleep(700); // the 650 ms glide to the station
        ClientHost.Frame frame = client.render();
        ArmorStand view = assertInstanceOf(ArmorStand.class, client.mc.getCameraEntity());
        // Once the glide has finished, the rendered camera takes the armor stand's yaw and pitch
        // exactly.
        assertEquals(view.getYRot(), frame.camera().getYRot());
        assertEquals(view.getXRot(), frame.camera().getXRot());
        // At rest the camera sits 2.15 back and 2.0 up, looking at a point 1.2 up: pitch atan(0.8 / 2.15).
        assertEquals(Math.toDegrees(Math.atan2(0.8, 2.15)), frame.camera().getXRot(), 0.01);
        assertTrue(frame.hands().isEmpty(), "hand hidden");
        assertFalse(frame.hudRendered(), "HUD hidden");
        assertFalse(frame.playerRendered(), "player hidden");
        // Exactly one item is drawn in the world, the target sword, in the FIXED display context.
        assertEquals(1, frame.worldItems().size());
        assertTrue(frame.worldItems().get(0).stack().is(Items.DIAMOND_SWORD));
        assertEquals(ItemDisplayContext.FIXED, frame.worldItems().get(0).context());

        // Pressing × starts the glide back, and the screen is kept open until it ends.
        assertTrue(client.clickButton("×"));
        assertSame(forge, client.mc.screen, "the screen stays while the camera glides back");
        Thread.sleep(700);
        // One render after the wait closes the screen. The next frame must show the player's
        // camera and pitch, the main hand and the HUD again.
        client.render();
        assertNull(client.mc.screen);
        frame = client.render();
        assertSame(client.mc.player, client.mc.getCameraEntity());
        assertEquals(client.mc.player.getXRot(), frame.camera().getXRot());
        assertEquals(java.util.List.of(InteractionHand.MAIN_HAND), frame.hands());
        assertTrue(frame.hudRendered());
        assertTrue(frame.worldItems().isEmpty());
    }
}
