// Stand-in for the Bukkit API's Inventory: slots, a holder, a title and the entities viewing it.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;

/**
 * A class built from holder, size and title here; Bukkit's Inventory is an interface.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    protected final ItemStack[] contents;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /** Stand-in: the title that the inventory was made with. */
    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    /** Air and null empty the slot. */
    public void setItem(int index, ItemStack item) {
        contents[index] = item == null || item.getType() == org.bukkit.Material.AIR ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return Arrays.copyOf(contents, contents.length);
    }

    public List<HumanEntity> getViewers() {
        return viewers;
    }

    /** Fills similar stacks first, then empty slots; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // A null item throws NullPointerException here; Bukkit rejects it with
            // IllegalArgumentException.
            int amount = item.getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int slot = 0; slot < storageSize() && amount > 0; slot++) {
                    ItemStack inside = contents[slot];
                    if (pass == 0 ? inside != null && inside.isSimilar(item) : inside == null) {
                        if (inside == null) {
                            inside = item.clone();
                            inside.setAmount(0);
                            contents[slot] = inside;
                        }
                        // Capped by the material's stack size only; Bukkit also caps by the
                        // inventory's maximum stack size.
                        int moved = Math.min(amount, item.getType().getMaxStackSize() - inside.getAmount());
                        inside.setAmount(inside.getAmount() + moved);
                        amount -= moved;
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    protected int storageSize() {
        return contents.length;
    }
}
