/*
 * Marks inventories created by this plugin with a numeric type and the identifier of the egg they
 * belong to; EggData's loot view uses type 0.
 */
package com.selnebex.bettereggs.others;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class BetterEggsHolder implements InventoryHolder {
    private int type;
    private String eggIdentifier;
    public BetterEggsHolder(int type, String eggIdentifier) {
        this.type = type;
        this.eggIdentifier = eggIdentifier;
    }
    public int getType() {
        return type;
    }

    public String getEggIdentifier() {
        return eggIdentifier;
    }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
