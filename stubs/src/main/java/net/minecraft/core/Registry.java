// Stand-in for Minecraft's Registry: entries by id in registration order, with their holders.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    private final Map<net.minecraft.tags.TagKey<T>, Set<T>> tags = new java.util.HashMap<>();
    private Runnable bootstrap;

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** bootstrap runs once, before the first read: it makes the vanilla entries (class init of Items, ...). */
    public Registry(ResourceKey<? extends Registry<T>> key, Runnable bootstrap) {
        this.key = key;
        this.bootstrap = bootstrap;
    }

    private void boot() {
        Runnable b = bootstrap;
        if (b != null) {
            bootstrap = null;
            b.run();
        }
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** Host: adds an entry; an id can be registered once. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        // Ids are checked, but the registry never freezes, so entries can be added at any time,
        // unlike Minecraft's frozen built-in registries.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return value;
    }

    /**
     * An unregistered value gives null, even for items and blocks, where Minecraft's defaulted
     * registries give the default key.
     */
    public ResourceLocation getKey(T value) { boot();
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }
    public Optional<ResourceKey<T>> getResourceKey(T value) { boot(); return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    /**
     * An unknown id gives null in every registry here, unlike Minecraft's defaulted ones such as
     * items and blocks, which give their default entry.
     */
    public T get(ResourceLocation id) { boot(); Holder.Reference<T> r = byId.get(id); return r == null ? null : r.value(); }
    public T get(ResourceKey<T> k) { return get(k.location()); }
    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(get(id)); }
    public boolean containsKey(ResourceLocation id) { boot(); return byId.containsKey(id); }
    public boolean containsKey(ResourceKey<T> k) { return byId.containsKey(k.location()); }
    public Set<ResourceLocation> keySet() { boot(); return java.util.Collections.unmodifiableSet(byId.keySet()); }
    public int size() { boot(); return byId.size(); }
    @Override public Iterator<T> iterator() { return stream().iterator(); }
    public Stream<T> stream() { boot(); return byId.values().stream().map(Holder.Reference::value); }
    public Stream<Holder.Reference<T>> holders() { boot(); return byId.values().stream(); }

    public Holder<T> wrapAsHolder(T value) { boot();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { boot(); return Optional.ofNullable(byId.get(k.location())); }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { boot(); return Optional.ofNullable(byId.get(id)); }
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> k) {
        return getHolder(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + k.location()));
    }

    /** Host: puts values into a tag (vanilla reads tags from data packs). */
    @SafeVarargs
    public final void addToTag(net.minecraft.tags.TagKey<T> tag, T... values) {
        tags.computeIfAbsent(tag, t -> java.util.Collections.newSetFromMap(new IdentityHashMap<>())).addAll(java.util.List.of(values));
    }

    public boolean isInTag(net.minecraft.tags.TagKey<T> tag, T value) { boot(); return tags.getOrDefault(tag, Set.of()).contains(value); }

    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            public ResourceKey<? extends Registry<? extends T>> key() { return key; }
            public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return getHolder(k); }
            public Stream<Holder.Reference<T>> listElements() { return holders(); }
        };
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
