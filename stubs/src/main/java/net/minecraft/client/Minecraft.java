// Stand-in for Minecraft's Minecraft: the one integrated client (player, level, screen, options, window, font, renderers).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private ClientPacketListener connection;
    private Entity cameraEntity;
    /** Host: told about each screen that setScreen opens. */
    public Consumer<Screen> screenOpened = s -> { };

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * A null screen just closes the current one here, whereas Minecraft's setScreen can open the
     * title or death screen instead and also grabs or releases the mouse.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old == next) return;
        screen = next;
        if (old != null) old.removed();
        if (next != null && screen == next) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            screenOpened.accept(next);
        }
    }

    /** Host: joins the client to a world (null player leaves it). */
    public void join(ClientLevel level, LocalPlayer player) {
        setScreen(null);
        this.level = level;
        this.player = player;
        this.cameraEntity = player;
        this.gameMode = player == null ? null : new MultiPlayerGameMode(this);
        this.connection = player == null ? null : new ClientPacketListener(player);
    }

    public Entity getCameraEntity() { return cameraEntity; }
    public void setCameraEntity(Entity entity) { cameraEntity = entity; }
    public Window getWindow() { return window; }
    public ClientPacketListener getConnection() { return connection; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
}
