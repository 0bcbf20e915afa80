// Stand-in for Minecraft's ChatScreen: the chat input (a screen that still lets the HUD draw).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    /**
     * The initial text is ignored here, unlike Minecraft's ChatScreen, which puts it in the input
     * box.
     */
    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
