// Stand-in for Minecraft's DataComponentType: a typed key of an item's components, with how it is saved to NBT (or not).
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    private final Function<T, CompoundTag> save;
    private final Function<CompoundTag, T> load;

    /** save/load null: the component is not persisted. */
    public DataComponentType(Function<T, CompoundTag> save, Function<CompoundTag, T> load) {
        this.save = save;
        this.load = load;
    }

    public boolean isTransient() { return save == null; }
    public CompoundTag save(T value) { return save.apply(value); }
    public T load(CompoundTag tag) { return load.apply(tag); }

    public ResourceLocation id() { return BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this); }
    @Override public String toString() { return String.valueOf(id()); }
}
