// Stand-in for the Bukkit API's ItemMeta: display name, lore and flags.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemFlag;

/**
 * A class here; Bukkit's ItemMeta is an interface made by the item factory.
 */
public class ItemMeta implements ConfigurationSerializable {
    private String displayName;
    private List<String> lore;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        // An empty list stays an empty lore here; Bukkit clears the lore, so getLore gives null.
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public ItemMeta clone() {
        ItemMeta meta = new ItemMeta();
        meta.displayName = displayName;
        meta.setLore(lore);
        meta.flags = EnumSet.copyOf(flags);
        return meta;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) other).displayName)
                && Objects.equals(lore, ((ItemMeta) other).lore) && flags.equals(((ItemMeta) other).flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, flags);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) {
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", lore);
        }
        if (!flags.isEmpty()) {
            map.put("ItemFlags", flags.stream().map(Enum::name).collect(Collectors.toList()));
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemMeta deserialize(Map<String, Object> args) {
        ItemMeta meta = new ItemMeta();
        meta.displayName = (String) args.get("display-name");
        meta.setLore((List<String>) args.get("lore"));
        ((List<String>) args.getOrDefault("ItemFlags", List.of())).forEach(flag -> meta.flags.add(ItemFlag.valueOf(flag)));
        return meta;
    }
}
