/*
 * A loot entry that is either a plain reward item or a command shown as an item. A non-null
 * command marks the command kind, which isItem and isCommand test.
 */
package com.selnebex.bettereggs.others;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LootData {
    private ItemStack itemStack;
    private String command;

    public LootData(ItemStack itemStack) {
        this.itemStack = itemStack;
        this.command = null;
    }

    public LootData(String displayname,String command) {
        // Command entries appear as paper with a Lure enchantment and every item flag hidden,
        // named with the given display name.
        this.itemStack = new ItemStack(Material.PAPER);
        this.itemStack.addUnsafeEnchantment(Enchantment.LURE,1);
        ItemMeta meta = this.itemStack.getItemMeta();
        meta.setDisplayName(displayname);
        meta.addItemFlags(ItemFlag.values());
        this.itemStack.setItemMeta(meta);
        this.command=command;
    }

    public boolean isItem() {
        return this.command == null;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public boolean isCommand() {
        return this.command != null;
    }

    public String getCommand() {
        return command;
    }
}
