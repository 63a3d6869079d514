// Stand-in for the Bukkit API's Sound: the sounds that the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_ITEM_BREAK, BLOCK_WOODEN_BUTTON_CLICK_ON, BLOCK_WOODEN_BUTTON_CLICK_OFF,
    BLOCK_ANVIL_LAND, ENTITY_ITEM_PICKUP
}
