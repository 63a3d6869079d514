// Stand-in for the Bukkit API's PlayerInventory: 36 storage slots, the held slot among the first 9,
// and the off hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    /**
     * Off hand at 36 of 37 slots; Bukkit's holds 41, armour included.
     */
    public PlayerInventory() {
        super(null, 37, "Inventory");
    }

    @Override
    public InventoryHolder getHolder() {
        // Bukkit returns the owning player, not null.
        return null;
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    @Deprecated
    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    @Deprecated
    public void setItemInHand(ItemStack item) {
        setItemInMainHand(item);
    }

    public ItemStack getItemInMainHand() {
        return contents[heldItemSlot];
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return contents[36];
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(36, item);
    }
}
