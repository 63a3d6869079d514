package com.selnebex.bettereggs.others;

import org.bukkit.Sound;

/**
 * Sounds by the names that servers of different versions give them; the first name the server knows is
 * used.
 */
public enum Sounds {
    EXP_ORB("ENTITY_EXPERIENCE_ORB_PICKUP", "ORB_PICKUP"),
    ITEM_BREAK("ENTITY_ITEM_BREAK", "ITEM_BREAK"),
    CLICK_ON("BLOCK_WOODEN_BUTTON_CLICK_ON", "WOOD_CLICK"),
    CLICK_OFF("BLOCK_WOODEN_BUTTON_CLICK_OFF", "WOOD_CLICK"),
    ANVIL_LAND("BLOCK_ANVIL_LAND", "ANVIL_LAND"),
    PICKUP("ENTITY_ITEM_PICKUP", "ITEM_PICKUP");

    private final String[] names;

    Sounds(String... names) {
        this.names = names;
    }

    public Sound getSound() {
        for (String name : names) {
            try {
                return Sound.valueOf(name);
            } catch (IllegalArgumentException e) {
                // Not a sound of this server version
            }
        }
        return null;
    }
}
