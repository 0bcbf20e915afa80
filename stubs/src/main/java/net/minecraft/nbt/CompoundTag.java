// Stand-in for Minecraft's CompoundTag: a typed map; missing keys read as 0, "", false or an empty tag.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Tag tag) { values.put(key, tag); }
    /**
     * The typed setters such as putInt and putString store plain Java values here, so get returns
     * null for them; Minecraft returns the matching tag, such as an IntTag.
     */
    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putShort(String key, short v) { values.put(key, v); }
    public void putByte(String key, byte v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }
    public void putUUID(String key, UUID v) { values.put(key, v); }

    private Number num(String key) { return values.get(key) instanceof Number n ? n : 0; }
    public int getInt(String key) { return num(key).intValue(); }
    public long getLong(String key) { return num(key).longValue(); }
    public short getShort(String key) { return num(key).shortValue(); }
    public byte getByte(String key) { return num(key).byteValue(); }
    public float getFloat(String key) { return num(key).floatValue(); }
    public double getDouble(String key) { return num(key).doubleValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public ListTag getList(String key, int elementType) {
        return values.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }
    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }
    public UUID getUUID(String key) {
        if (values.get(key) instanceof UUID u) return u;
        throw new IllegalArgumentException("No UUID under " + key);
    }

    public boolean contains(String key) { return values.containsKey(key); }
    public boolean contains(String key, int type) {
        Object v = values.get(key);
        if (v == null) return false;
        byte id = typeOf(v);
        return id == type || (type == TAG_ANY_NUMERIC && v instanceof Number);
    }
    public void remove(String key) { values.remove(key); }
    public Set<String> getAllKeys() { return values.keySet(); }
    public int size() { return values.size(); }
    public boolean isEmpty() { return values.isEmpty(); }

    /** Copies every entry of other into this tag (compounds merged deeply). */
    public CompoundTag merge(CompoundTag other) {
        other.values.forEach((k, v) -> {
            if (v instanceof CompoundTag c && values.get(k) instanceof CompoundTag mine) mine.merge(c);
            else values.put(k, v instanceof Tag t ? t.copy() : v);
        });
        return this;
    }

    static byte typeOf(Object v) {
        if (v instanceof Tag t) return t.getId();
        if (v instanceof Byte) return TAG_BYTE;
        if (v instanceof Short) return TAG_SHORT;
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof Long) return TAG_LONG;
        if (v instanceof Float) return TAG_FLOAT;
        if (v instanceof Double) return TAG_DOUBLE;
        if (v instanceof String) return TAG_STRING;
        return TAG_INT_ARRAY; // UUID
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof Tag t ? t.copy() : v));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && values.equals(c.values); }
    @Override public int hashCode() { return values.hashCode(); }
    /**
     * Prints the Java map form, such as {a=1}, not Minecraft's SNBT text.
     */
    @Override public String toString() { return values.toString(); }
}
