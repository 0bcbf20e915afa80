// Stand-in for Minecraft's AnvilBlock: using it opens its menu (the anvil menu unless a subclass says otherwise).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extends plain Block, so unlike Minecraft's anvil it does not fall and has no facing property.
 */
public class AnvilBlock extends Block {
    public static final MapCodec<AnvilBlock> CODEC = simpleCodec(AnvilBlock::new);
    private static final Component CONTAINER_TITLE = Component.translatable("container.repair");

    public AnvilBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override public MapCodec<AnvilBlock> codec() { return CODEC; }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inventory, player) -> new AnvilMenu(id, inventory, ContainerLevelAccess.create(level, pos)), CONTAINER_TITLE);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player) {
        if (level.isClientSide) return InteractionResult.SUCCESS;
        MenuProvider provider = state.getMenuProvider(level, pos);
        // Unlike Minecraft, no interact-with-anvil statistic is awarded when the menu opens.
        if (provider != null) player.openMenu(provider);
        return InteractionResult.CONSUME;
    }
}
