// Stand-in for the Bukkit API's World: a name and an id; dropped items are printed.
package org.bukkit;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final UUID uid;

    public World(String name) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print("[" + name + "] dropped " + item + " at " + location.getBlockX() + " "
                + location.getBlockY() + " " + location.getBlockZ());
    }
}
