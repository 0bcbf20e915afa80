/*
 * Adds a client command, forgebornhud, that toggles or sets a preview of three HUD cards drawn
 * above the hotbar. The cards show counters that cycle from the moment the preview was last
 * switched. The command updates the static flag and start time that the render handler reads each
 * frame.
 */
package com.selvitor.metinupgrade.client;

import com.selvitor.metinupgrade.registry.ModItems;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "metinupgrade", value = Dist.CLIENT)
public final class PassiveHudPreview {
    private static boolean enabled;
    private static long started;

    @SubscribeEvent
    public static void commands(RegisterClientCommandsEvent event) {
        // With no argument the command toggles; "on" and "off" set the state directly. Each branch
        // returns 1 as its success count.
        event.getDispatcher().register(Commands.literal("forgebornhud")
                .executes(context -> {
                    toggle();
                    return 1;
                })
                .then(Commands.literal("on").executes(context -> {
                    setEnabled(true);
                    return 1;
                }))
                .then(Commands.literal("off").executes(context -> {
                    setEnabled(false);
                    return 1;
                })));
    }

    private static void toggle() {
        setEnabled(!enabled);
    }

    private static void setEnabled(boolean value) {
        enabled = value;
        // Resetting the clock on each switch restarts every cycle at 0.
        started = Util.getMillis();
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            player.displayClientMessage(Component.translatable(
                    "rpg.forgeborn.hud_preview." + (enabled ? "on" : "off")), false);
        }
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Drawing is skipped when the GUI is hidden, when the player is a spectator, or when any
        // screen other than chat is open.
        if (!enabled || minecraft.player == null || minecraft.level == null
                || minecraft.options.hideGui || minecraft.player.isSpectator()
                || minecraft.screen != null && !(minecraft.screen instanceof ChatScreen)) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        // Three 50-pixel cards spaced 55 apart span exactly 160 pixels (110 + 50).
        int width = 160;
        int x = graphics.guiWidth() / 2 - width / 2;
        int y = graphics.guiHeight() - 94;

        // Whole seconds elapsed. Flame counts 0 to 5 and is full only at 5. Soul cycles 0 to 44
        // and is ready for its last three seconds, 42 to 44. Charge cycles 0 to 6 and is ready at
        // 5 and 6.
        long elapsed = Math.max(0L, (Util.getMillis() - started) / 1000L);
        int flame = (int) (elapsed % 6L);
        int soul = (int) (elapsed % 45L);
        int charge = (int) (elapsed % 7L);
        graphics.drawCenteredString(minecraft.font,
                Component.translatable("rpg.forgeborn.hud_preview.label"),
                graphics.guiWidth() / 2, y - 12, 0xFFC8AFD8);

        card(graphics, x, y,
                new ItemStack(ModItems.FLAME_HEART.get()),
                flame + " / 5", flame / 5.0F, flame == 5);
        // Before the soul card is ready, it shows the seconds left: at soul 10 the text reads "32
        // s" and the bar is 10/42, about 24% full.
        card(graphics, x + 55, y,
                new ItemStack(ModItems.TITAN_SOUL.get()),
                soul >= 42 ? ready() : 42 - soul + " s", Math.min(1F, soul / 42F), soul >= 42);
        card(graphics, x + 110, y,
                new ItemStack(ModItems.BLOOD_TALISMAN.get()),
                charge >= 5 ? ready() : 5 - charge + " s", Math.min(1F, charge / 5F), charge >= 5);
    }

    private static String ready() {
        return Component.translatable("rpg.forgeborn.hud_preview.ready").getString();
    }

    /**
     * Draws a 50x29 card with a 1-pixel border that turns green when ready. The 16-pixel icon sits
     * 17 pixels from either side. The progress bar is 46 pixels wide, with progress clamped to
     * 0..1 so the bar never leaves the card.
     */
    private static void card(GuiGraphics graphics, int x, int y,
            ItemStack icon, String value, float progress, boolean ready) {
        int border = ready ? 0xFF89DCB0 : 0xFF79578C;
        graphics.fill(x, y, x + 50, y + 29, border);
        graphics.fill(x + 1, y + 1, x + 49, y + 28, 0xD9100D19);
        graphics.renderItem(icon, x + 17, y + 2);
        Font font = Minecraft.getInstance().font;
        graphics.drawCenteredString(font, value, x + 25, y + 18, ready ? 0xFFA0F0BD : 0xFFE1D8EC);
        graphics.fill(x + 2, y + 26, x + 48, y + 28, 0xFF35283F);
        graphics.fill(x + 2, y + 26, x + 2 + (int) (46F * Math.max(0F, Math.min(1F, progress))), y + 28, border);
    }

    private PassiveHudPreview() {}
}
