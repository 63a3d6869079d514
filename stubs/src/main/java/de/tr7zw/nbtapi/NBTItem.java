// Stand-in for NBTAPI's NBTItem: the tags of a copy of the item; getItem gives that copy back with them.
package de.tr7zw.nbtapi;

import org.bukkit.inventory.ItemStack;

public class NBTItem extends NBTCompound {
    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this(item.clone(), null);
    }

    private NBTItem(ItemStack copy, Void unused) {
        super(copy.getTags());
        this.item = copy;
    }

    public ItemStack getItem() {
        return item.clone();
    }
}
