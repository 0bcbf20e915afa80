// Stand-in host: the integrated client — opens menu screens, ticks, renders frames, runs client commands and key presses.
package standin.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import com.mojang.blaze3d.vertex.PoseStack;
import standin.ClientBridge;
import standin.Console;
import standin.Host;

public final class ClientHost implements ClientBridge.Client, Console.Client {
    public static final ClientHost INSTANCE = new ClientHost();
    public final Minecraft mc = Minecraft.getInstance();
    /** The client's command dispatcher (RegisterClientCommandsEvent fills it on joining a world). */
    public CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final List<Screen> opened = new ArrayList<>();
    private LocalPlayer reportedPlayer;
    private int reportedMessages;

    /** What one rendered frame showed. */
    public record Frame(GuiGraphics graphics, Camera camera, float roll, List<InteractionHand> hands,
            boolean playerRendered, boolean hudRendered, List<ItemRenderer.Rendered> worldItems) {
        public List<String> text() { return graphics.text; }
    }

    static {
        Host.afterBoot.add(INSTANCE::boot);
        Host.afterWorld.add(INSTANCE::joinWorld);
        Console.client = INSTANCE;
    }

    private ClientHost() {
        mc.screenOpened = opened::add;
    }

    /** Boots the host (which starts this client) and returns the client. */
    public static ClientHost start() {
        Host.boot();
        return INSTANCE;
    }

    private void boot() {
        // Vanilla strings the client stand-ins draw.
        Language lang = Language.getInstance();
        lang.put("container.inventory", "Inventory");
        lang.put("container.repair.cost", "Enchantment Cost: %1$s");
        lang.put("chat_screen.title", "Chat screen");
        MenuScreens.clear();
        mc.options.keyMappings.clear();
        Host.modBus.post(new RegisterMenuScreensEvent());
        Host.modBus.post(new RegisterKeyMappingsEvent(mc.options));
    }

    /** Joins the client to Host.level as Host.player, and registers the client commands anew. */
    private void joinWorld() {
        ClientLevel level = new ClientLevel(Host.level, 0L);
        LocalPlayer player = new LocalPlayer(level, Host.player);
        level.setPlayer(player);
        mc.join(level, player);
        mc.gameRenderer.getMainCamera().setup(player, 1F);
        ClientBridge.client = this;
        commands = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(commands));
    }

    @Override
    public void menuOpened(ServerPlayer player, AbstractContainerMenu serverMenu, Component title, byte[] extraData) {
        if (mc.player == null || player != mc.player.serverPlayer) return;
        MenuType<?> type = serverMenu.getType();
        ClientInventory inventory = new ClientInventory(mc.player);
        AbstractContainerMenu menu = type.create(serverMenu.containerId, inventory,
                new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(extraData), RegistryAccess.BUILTIN));
        serverMenu.linkClientMenu(menu);
        Screen screen = MenuScreens.create(type, menu, inventory, title);
        if (screen == null) {
            System.err.println("[client] no screen registered for menu type " + type);
            return;
        }
        mc.player.containerMenu = menu;
        mc.setScreen(screen);
    }

    @Override
    public void menuClosed(ServerPlayer player) {
        if (mc.player != null && player == mc.player.serverPlayer) mc.player.clientSideCloseContainer();
    }

    /** One client tick: ClientTickEvent.Pre, the player synced from the server, the screen ticked, ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (mc.player != null) {
            mc.player.sync();
            // The real client renders frames between ticks; the stand-in keeps the camera on its entity here.
            mc.gameRenderer.getMainCamera().setup(viewer(), 1F);
        }
        if (mc.screen != null) mc.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private Entity viewer() {
        return mc.getCameraEntity() != null ? mc.getCameraEntity() : mc.player;
    }

    public Frame render() {
        return render(-1, -1, 1F);
    }

    /** Renders a frame as the game does: camera angles, world stages, players, hands, HUD, then the screen. */
    public Frame render(int mouseX, int mouseY, float partialTick) {
        mc.getItemRenderer().rendered.clear();
        Camera camera = mc.gameRenderer.getMainCamera();
        Entity viewer = viewer();
        camera.setup(viewer, partialTick);
        var angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.getYRot(), camera.getXRot(), 0F));
        camera.setRotation(angles.getYaw(), angles.getPitch());
        boolean playerRendered = false;
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            // Only the client's own player gets RenderPlayerEvent here, once per frame just before
            // AFTER_ENTITIES; the game fires it for every player it draws, during entity
            // rendering.
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES && (viewer != mc.player || !mc.options.getCameraType().isFirstPerson())
                    && !NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(mc.player)).isCanceled()) {
                playerRendered = true;
                NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(mc.player));
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera, partialTick));
        }
        List<InteractionHand> hands = new ArrayList<>();
        if (mc.options.getCameraType().isFirstPerson() && !mc.options.hideGui && mc.player.gameMode() != GameType.SPECTATOR) {
            for (InteractionHand hand : InteractionHand.values()) {
                var stack = mc.player.getItemInHand(hand);
                if (hand == InteractionHand.OFF_HAND && stack.isEmpty()) continue;
                if (!NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, stack)).isCanceled()) hands.add(hand);
            }
        }
        GuiGraphics graphics = new GuiGraphics(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        boolean hud = !mc.options.hideGui && !NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics)).isCanceled();
        if (hud) NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (mc.screen != null) mc.screen.render(graphics, mouseX, mouseY, partialTick);
        return new Frame(graphics, camera, angles.getRoll(), hands, playerRendered, hud, List.copyOf(mc.getItemRenderer().rendered));
    }

    /** Runs line as a client command when a client command takes its first word; false otherwise (then it is the server's). */
    @Override
    public boolean runCommand(String line) {
        String command = line.strip().startsWith("/") ? line.strip().substring(1) : line.strip();
        if (mc.player == null || command.isEmpty() || commands.getRoot().getChild(command.split(" ")[0]) == null) return false;
        try {
            commands.execute(command, new CommandSourceStack(mc.player, mc.player.getPermissionLevel()));
        } catch (CommandSyntaxException e) {
            // The error goes out as getMessage() in plain text, not styled as a failure the way
            // the game shows command errors.
            mc.player.displayClientMessage(Component.literal(e.getMessage()), false);
        }
        return true;
    }

    /** Runs line as a client command, or else sends it to the server as the player does from chat. */
    public void chatCommand(String line) {
        if (!runCommand(line)) mc.getConnection().sendCommand(line.strip().startsWith("/") ? line.strip().substring(1) : line.strip());
    }

    /** The client player's new messages, and for each screen opened since the last call its class and drawn text. */
    @Override
    public List<String> report() {
        List<String> out = new ArrayList<>();
        if (mc.player != reportedPlayer) {
            reportedPlayer = mc.player;
            reportedMessages = 0;
        }
        if (mc.player != null) {
            var messages = mc.player.receivedMessages;
            for (; reportedMessages < messages.size(); reportedMessages++) out.add(messages.get(reportedMessages).getString());
        }
        for (Screen screen : List.copyOf(opened)) {
            out.add("[screen " + screen.getClass().getSimpleName() + (screen == mc.screen ? "]" : "] (closed)"));
            if (screen == mc.screen) render().text().forEach(t -> out.add("  " + t));
        }
        opened.clear();
        return out;
    }

    /** Labels of the visible buttons of the open screen, in order. */
    public List<String> buttons() {
        List<String> labels = new ArrayList<>();
        if (mc.screen != null)
            for (AbstractWidget w : mc.screen.renderables) if (w instanceof Button && w.visible) labels.add(w.getMessage().getString());
        return labels;
    }

    /**
     * Presses the visible button labelled label (exact, else the only one containing it) as keyboard activation does.
     * Returns false when it is inactive; throws when there is none.
     */
    public boolean clickButton(String label) {
        List<Button> matches = new ArrayList<>();
        for (boolean exact : new boolean[] {true, false}) {
            if (mc.screen != null && matches.isEmpty())
                for (AbstractWidget w : mc.screen.renderables) {
                    String text = w.getMessage().getString();
                    if (w instanceof Button b && w.visible && (exact ? text.equals(label) : text.contains(label))) matches.add(b);
                }
        }
        if (matches.size() != 1) throw new IllegalArgumentException("No single button '" + label + "' among " + buttons());
        // Calls onPress directly, so the press sound that keyboard activation plays in the game
        // never plays here, and the button does not need focus.
        if (!matches.get(0).active) return false;
        matches.get(0).onPress();
        return true;
    }

    /** A left click at (x, y) in GUI coordinates on the open screen. */
    public boolean click(double x, double y) {
        boolean used = mc.screen != null && mc.screen.mouseClicked(x, y, 0);
        if (mc.screen != null) mc.screen.mouseReleased(x, y, 0);
        return used;
    }

    /** Key down: to the screen when one is open, else to the key mappings bound to it (queuing a click). */
    public void keyDown(int key) {
        mc.getWindow().keysDown.add(key);
        if (mc.screen != null) mc.screen.keyPressed(key, 0, 0);
        else for (KeyMapping k : mc.options.keyMappings) if (k.getKey() == key) k.setDown(true);
    }

    public void keyUp(int key) {
        mc.getWindow().keysDown.remove(key);
        for (KeyMapping k : mc.options.keyMappings) if (k.getKey() == key) k.setDown(false);
    }

    /** A key tap (down, then up). */
    public void pressKey(int key) {
        keyDown(key);
        keyUp(key);
    }

    /** Types text into the open screen's focused widget. */
    public void type(String text) {
        if (mc.screen != null) for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }
}
