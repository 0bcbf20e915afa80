/*
 * Makes an anvil block whose menu is either the plain anvil screen or the station form of the
 * upgrade menu, chosen per player. The choice is kept as a boolean in the player's persistent
 * data. open writes it before opening the menu, and the block's own menu path reads it back, so a
 * player reopens whichever mode they last switched to.
 */
package com.selvitor.metinupgrade.menu;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class ForgeAnvilBlock extends AnvilBlock {
    /**
     * Builds the block from its properties alone, so the codec has no other state to encode.
     */
    public static final MapCodec<AnvilBlock> CODEC = simpleCodec(ForgeAnvilBlock::new);

    public ForgeAnvilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<AnvilBlock> codec() {
        return CODEC;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Passing null lets the menu factory use the stored per-player mode instead of forcing
        // one.
        return provider(level, pos, null);
    }

    /**
     * A vanilla value of true forces the plain anvil menu and false forces the upgrade station;
     * each menu gets its own access bound to the given level and position.
     */
    private static MenuProvider provider(Level level, BlockPos pos, Boolean vanilla) {
        return new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.literal("FORGEBORN");
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
                // A null choice falls back to the mode the player last used
                boolean classic = vanilla != null ? vanilla : player.getPersistentData().getBoolean("forgeborn_vanilla_anvil");
                return classic
                        ? new ForgeVanillaMenu(id, inventory, ContainerLevelAccess.create(level, pos))
                        : new UpgradeMenu(id, inventory, ContainerLevelAccess.create(level, pos), true);
            }

            @Override
            public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
                // Only the station menu is sent the block position, which the client-side factory
                // reads back; the plain anvil gets no extra data.
                if (menu instanceof UpgradeMenu upgrade && upgrade.isStation())
                    buffer.writeBlockPos(pos);
            }
        };
    }

    public static void open(Player player, Level level, BlockPos pos, boolean vanilla) {
        // Saved before opening so that later block opens, which pass null, come back to this same
        // mode.
        player.getPersistentData().putBoolean("forgeborn_vanilla_anvil", vanilla);
        player.openMenu(provider(level, pos, vanilla));
    }
}
