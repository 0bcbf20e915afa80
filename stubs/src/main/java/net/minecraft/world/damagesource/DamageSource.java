// Stand-in for Minecraft's DamageSource: the damage type plus the direct and the causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }
    public DamageSource(ResourceKey<DamageType> type) { this(type, null, null); }

    /** The entity that caused the damage, e.g. the shooter of an arrow. */
    @Nullable public Entity getEntity() { return causingEntity; }
    /** The entity that touched the target, e.g. the arrow. */
    @Nullable public Entity getDirectEntity() { return directEntity; }
    public ResourceKey<DamageType> typeKey() { return type; }
    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    public boolean is(TagKey<DamageType> tag) { return DamageTypeTags.contains(tag, type); }
    /**
     * Prints the registry location; vanilla prints the damage type's message id.
     */
    @Override public String toString() { return "DamageSource (" + type.location() + ")"; }
}
