// Stand-in for Minecraft's Abilities: what the player may do (fly, build instantly, take no damage).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;

    /** Host: copies every flag from another set (the integrated client mirrors its server player). */
    public void copyFrom(Abilities other) {
        invulnerable = other.invulnerable; flying = other.flying; mayfly = other.mayfly;
        instabuild = other.instabuild; mayBuild = other.mayBuild;
    }
}
