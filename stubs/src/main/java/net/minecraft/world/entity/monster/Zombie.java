// Stand-in for Minecraft's Zombie: the plain hostile mob the host's tests fight (20 health, 3 attack damage, 2 armor).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(Level level) { super(level); }

    @Override
    protected void createAttributes(AttributeMap map) {
        super.createAttributes(map);
        map.getInstance(Attributes.ATTACK_DAMAGE).setBaseValue(3);
        map.getInstance(Attributes.ARMOR).setBaseValue(2);
        map.getInstance(Attributes.MOVEMENT_SPEED).setBaseValue(0.23);
    }
}
