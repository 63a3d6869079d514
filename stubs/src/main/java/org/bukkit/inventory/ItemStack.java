// Stand-in for the Bukkit API's ItemStack. It also holds the item's NBT tags for the NBTAPI stand-in:
// they are copied with the item and saved with it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
    private final Material type;
    private final short durability;
    private int amount;
    private ItemMeta meta;
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private Map<String, Object> tags = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy; changes show on the item once set back with setItemMeta. */
    public ItemMeta getItemMeta() {
        // For an item with no meta this gives a blank ItemMeta, even for air, where Bukkit gives
        // null.
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        // Always true here; Bukkit returns false when the meta does not suit the item's type.
        return true;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        // Kept apart from the meta here; Bukkit stores enchantments in the item meta.
        enchantments.put(enchantment, level);
    }

    /** Stand-in: the item's NBT tags, read and written by the NBTAPI stand-in. */
    public Map<String, Object> getTags() {
        return tags;
    }

    /** The same item but for the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && durability == other.durability
                && getItemMeta().equals(other.getItemMeta()) && enchantments.equals(other.enchantments) && tags.equals(other.tags);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ItemStack clone() {
        try {
            ItemStack item = (ItemStack) super.clone();
            item.meta = meta == null ? null : meta.clone();
            item.enchantments = new LinkedHashMap<>(enchantments);
            item.tags = (Map<String, Object>) copy(tags);
            return item;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, inner) -> map.put(key.toString(), copy(inner)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) value).forEach(inner -> list.add(copy(inner)));
            return list;
        }
        return value;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        // Bukkit also writes a data version under v; the nbt key exists only in this stub.
        map.put("type", type.name());
        if (amount != 1) {
            map.put("amount", amount);
        }
        if (durability != 0) {
            map.put("damage", (int) durability);
        }
        if (meta != null) {
            map.put("meta", meta);
        }
        if (!enchantments.isEmpty()) {
            Map<String, Object> enchants = new LinkedHashMap<>();
            enchantments.forEach((enchantment, level) -> enchants.put(enchantment.getName(), level));
            map.put("enchants", enchants);
        }
        if (!tags.isEmpty()) {
            map.put("nbt", copy(tags));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> args) {
        ItemStack item = new ItemStack(Material.valueOf((String) args.get("type")),
                ((Number) args.getOrDefault("amount", 1)).intValue(), ((Number) args.getOrDefault("damage", 0)).shortValue());
        item.meta = (ItemMeta) args.get("meta");
        ((Map<String, Object>) args.getOrDefault("enchants", Map.of()))
                .forEach((name, level) -> item.enchantments.put(Enchantment.getByName(name), ((Number) level).intValue()));
        item.tags = (Map<String, Object>) copy(args.getOrDefault("nbt", Map.of()));
        return item;
    }

    /** Amount, type and display name, as the console shows an item. */
    @Override
    public String toString() {
        // Bukkit's own form is ItemStack{TYPE x amount, meta}, not this.
        return amount + " x " + type + (meta != null && meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "");
    }
}
