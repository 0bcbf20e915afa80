// Stand-in for Minecraft's SoundType: the sounds of a block (sounds are no-ops).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public record SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent placeSound) {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_BREAK, SoundEvents.STONE_BREAK);
    public static final SoundType ANVIL = new SoundType(0.3F, 1.0F, SoundEvents.ANVIL_BREAK, SoundEvents.ANVIL_PLACE);

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
}
