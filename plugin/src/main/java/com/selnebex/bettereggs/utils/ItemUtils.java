/*
 * Builds custom-textured player heads from the plugin's base egg item.
 */
package com.selnebex.bettereggs.utils;

import com.selnebex.bettereggs.BetterEggs;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {

    /**
     * A player head with the name, lore and texture; the texture is written as EggData.createEgg writes it.
     */
    public static ItemStack buildHead(String name, List<String> lore, String texture) {
        // The base is cloned so that the shared base item is never changed.
        ItemStack head = BetterEggs.getInstance().eggBase.clone();
        ItemMeta meta = head.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        head.setItemMeta(meta);
        NBTItem nbtItem = new NBTItem(head);
        // The texture goes to SkullOwner.Properties.textures[0].Value next to a random Id, so each
        // head built gets its own owner id.
        NBTCompound skullCompound = nbtItem.addCompound("SkullOwner");
        LocalUtils.setUUID(skullCompound, "Id", UUID.randomUUID());
        skullCompound.addCompound("Properties").getCompoundList("textures").addCompound().setString("Value", texture);
        return nbtItem.getItem();
    }
}
