// Stand-in for the Bukkit API's Enchantment: the one that command loot glints with.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();
    public static final Enchantment LURE = new Enchantment("LURE");

    private final String name;

    protected Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }
}
