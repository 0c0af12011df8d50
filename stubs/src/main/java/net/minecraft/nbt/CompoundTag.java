// Stand-in for Minecraft's CompoundTag: typed values by key; absent numbers and booleans read 0/false.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    public void putUUID(String key, UUID value) {
        m_128362_(key, value);
    }

    public UUID m_128342_(String key) {
        return (UUID) values.get(key);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        m_128405_(key, value);
    }

    public int m_128451_(String key) {
        // Reads only a value stored as an int, so a long under this key gives 0. Minecraft's
        // getInt converts any stored number.
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Boolean value && value;
    }

    public void m_128365_(String key, CompoundTag tag) {
        values.put(key, tag);
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public Set<String> m_128431_() {
        return values.keySet();
    }

    public void m_128473_(String key) {
        values.remove(key);
    }
}
