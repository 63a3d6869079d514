// Stand-in for NBTAPI's NBTCompound: a compound of NBT tags, held in a map of the stand-in ItemStack.
package de.tr7zw.nbtapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NBTCompound {
    protected final Map<String, Object> tags;

    protected NBTCompound(Map<String, Object> tags) {
        this.tags = tags;
    }

    public boolean hasKey(String key) {
        return tags.containsKey(key);
    }

    /** An empty text when the key is missing. */
    public String getString(String key) {
        Object value = tags.get(key);
        return value == null ? "" : value.toString();
    }

    public void setString(String key, String value) {
        tags.put(key, value);
    }

    /** Zero when the key is missing. */
    public Integer getInteger(String key) {
        Object value = tags.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void setInteger(String key, Integer value) {
        tags.put(key, value);
    }

    /** The compound of that name, made when missing. */
    @SuppressWarnings("unchecked")
    public NBTCompound addCompound(String name) {
        return new NBTCompound((Map<String, Object>) tags.computeIfAbsent(name, key -> new LinkedHashMap<String, Object>()));
    }

    /** Null when missing. */
    @SuppressWarnings("unchecked")
    public NBTCompound getCompound(String name) {
        Object value = tags.get(name);
        return value instanceof Map ? new NBTCompound((Map<String, Object>) value) : null;
    }

    /** The list of compounds of that name, made when missing. */
    @SuppressWarnings("unchecked")
    public NBTListCompound getCompoundList(String name) {
        return new NBTListCompound(new LinkedHashMap<>(), (List<Object>) tags.computeIfAbsent(name, key -> new ArrayList<>()));
    }
}
