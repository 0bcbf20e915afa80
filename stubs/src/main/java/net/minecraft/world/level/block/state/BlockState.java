// Stand-in for Minecraft's BlockState: a block in the world (the stand-in's blocks have a single state).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block == Blocks.AIR; }
    public int getLightEmission() { return block.properties().lightEmission.applyAsInt(this); }
    public boolean canOcclude() { return block.properties().canOcclude; }
    public float getDestroySpeed() { return block.properties().destroyTime; }
    public MenuProvider getMenuProvider(Level level, BlockPos pos) { return block.menuProvider(this, level, pos); }

    /** Host: a player uses this block with an empty hand (the world's right click). */
    public InteractionResult useWithoutItem(Level level, Player player, BlockPos pos) { return block.use(this, level, pos, player); }

    @Override public String toString() { return "Block{" + block + "}"; }
}
