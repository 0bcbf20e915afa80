// Stand-in for Minecraft's Block: properties, one default state, name key block.<namespace>.<path>, its item.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    /**
     * Each block has just this one state, with no state definition, so properties such as facing
     * cannot vary as they do in Minecraft.
     */
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }

    public final BlockState defaultBlockState() { return defaultState; }
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        // An unregistered block gets block.unregistered here, where Minecraft's block registry
        // falls back to its default air key.
        return id == null ? "block.unregistered" : id.toLanguageKey("block");
    }
    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }
    public SoundType getSoundType(BlockState state) { return properties.soundType; }

    @Override public Item asItem() { return BlockItem.BY_BLOCK.getOrDefault(this, Items.AIR); }

    // Bridges from BlockState to the protected hooks.
    public final MenuProvider menuProvider(BlockState state, Level level, BlockPos pos) { return getMenuProvider(state, level, pos); }
    public final InteractionResult use(BlockState state, Level level, BlockPos pos, Player player) { return useWithoutItem(state, level, pos, player); }

    /**
     * Prints only the registry id, without the Block{...} wrapper that Minecraft's toString adds.
     */
    @Override public String toString() { return String.valueOf(BuiltInRegistries.BLOCK.getKey(this)); }
}
