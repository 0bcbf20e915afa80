// Stand-in for Minecraft's Level: game time, a seeded random, block states by position and the entities in it.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public final boolean isClientSide;
    public final RandomSource random;
    protected long gameTime;
    // Non-final so the integrated client's level can share the server's blocks and entities.
    protected Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected List<Entity> entities = new ArrayList<>();

    protected Level(boolean isClientSide, long seed) {
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
    }

    public long getGameTime() { return gameTime; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
    public abstract List<? extends Player> players();

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /**
     * Flags are ignored and true is returned even if nothing changed, where Minecraft returns
     * false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return blocks.remove(pos) != null; }

    /** Adds an entity (players too) to this level. */
    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** Host: every entity in the level, players included. */
    public List<Entity> getEntities() { return entities; }

    /**
     * Sounds and particles do nothing here, unlike Minecraft, which plays and spawns them.
     */
    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { }

    /** Walks the ray in small steps; every non-air block counts as a full cube. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double length = to.subtract(from).length();
        int steps = Math.max(1, (int) Math.ceil(length / 0.02));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.lerp(to, (double) i / steps);
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!getBlockState(pos).isAir()) return new BlockHitResult(at, pos, false);
        }
        return new BlockHitResult(to, BlockPos.containing(to.x, to.y, to.z), true);
    }
}
