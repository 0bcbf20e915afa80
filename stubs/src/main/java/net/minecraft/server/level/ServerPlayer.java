// Stand-in for Minecraft's ServerPlayer: a player on the server, with permission level, game mode, menus and respawn.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import standin.ClientBridge;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public ServerLevel serverLevel() { return (ServerLevel) level; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        mode.updatePlayerAbilities(abilities);
        onUpdateAbilities();
        return true;
    }

    @Override public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, null); }

    /**
     * Closes any open menu, creates the provider's menu with the next container id (1..100), and
     * hands the provider's client data plus the writer's to the integrated client.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        provider.writeClientSideData(menu, buf);
        if (extraData != null) extraData.accept(buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        if (ClientBridge.client != null) ClientBridge.client.menuOpened(this, menu, provider.getDisplayName(), bytes);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        if (ClientBridge.client != null) ClientBridge.client.menuClosed(this);
    }

    /** Ticks as a player, then syncs the open menu to the client and closes it once no longer valid. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) closeContainer();
    }

    /**
     * Host respawn: a new ServerPlayer with the same name, permission level and game mode replaces
     * this one in the level; when not a death (e.g. returning from the End) it also keeps the
     * inventory, experience level, tags and persistent data. Then posts PlayerEvent.Clone.
     */
    public ServerPlayer respawn(boolean wasDeath) {
        if (containerMenu != inventoryMenu) closeContainer();
        ServerPlayer fresh = new ServerPlayer(serverLevel(), getScoreboardName());
        fresh.uuid = uuid;
        fresh.setPermissionLevel(getPermissionLevel());
        fresh.setGameMode(gameMode);
        if (!wasDeath) {
            fresh.getInventory().replaceWith(getInventory());
            fresh.experienceLevel = experienceLevel;
            fresh.tags.addAll(tags);
            fresh.persistentData.merge(persistentData.copy());
            fresh.setHealth(getHealth());
        }
        fresh.moveTo(getX(), getY(), getZ());
        serverLevel().getEntities().remove(this);
        discard();
        serverLevel().addFreshEntity(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, this, wasDeath));
        return fresh;
    }

    /** Host: the player leaves the game (posts PlayerLoggedOutEvent). */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(this));
        serverLevel().getEntities().remove(this);
        discard();
    }
}
