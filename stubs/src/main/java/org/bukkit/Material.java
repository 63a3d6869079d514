// Stand-in for the Bukkit API's Material: the player head, the paper of command loot and a few
// items to put into loot.
package org.bukkit;

public enum Material {
    AIR, PLAYER_HEAD, PAPER, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, STONE, APPLE, BREAD;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public int getMaxStackSize() {
        return 64;
    }
}
