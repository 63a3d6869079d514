/*
 * Carries an egg's identifier, its hatch reason and its rolled loot, split into an item list and a
 * command list, plus a cancel flag that listeners can set.
 */
package com.selnebex.bettereggs.api.events;

import com.selnebex.bettereggs.others.LootData;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called before an egg hatches. Cancelling it keeps the egg; the item and command lists may be changed
 * and are what the player gets.
 */
public class EggHatchEvent extends Event implements Cancellable {
    /**
     * Bukkit needs one static HandlerList per event class, and both getHandlers and the static
     * getHandlerList return this one.
     */
    private static final HandlerList handlers = new HandlerList();
    private final String eggIdentifier;
    private final HatchReason hatchReason;
    /**
     * Both lists are final but mutable, and the getters hand out these same lists, so edits made
     * by listeners are seen by code that reads them afterwards.
     */
    private final List<ItemStack> itemsLoot = new ArrayList<>();
    private final List<String> commandsLoot = new ArrayList<>();
    /**
     * Starts false and changes only when a listener calls setCancelled.
     */
    private boolean cancelled = false;

    public enum HatchReason {
        RIGHT_CLICK, AUTO_HATCH
    }

    /**
     * Item loot is copied, so changes never reach the egg's loot pool.
     */
    public EggHatchEvent(Player player, String eggIdentifier, List<LootData> loot, HatchReason hatchReason) {
        this.eggIdentifier = eggIdentifier;
        this.hatchReason = hatchReason;
        for (LootData lootData : loot) {
            // Each LootData goes into exactly one list: its cloned item when isItem is true,
            // otherwise its command string.
            if (lootData.isItem()) itemsLoot.add(lootData.getItemStack().clone());
            else commandsLoot.add(lootData.getCommand());
        }
    }

    public String getEggIdentifier() {
        return eggIdentifier;
    }

    public HatchReason getHatchReason() {
        return hatchReason;
    }

    public List<ItemStack> getItemsLoot() {
        return itemsLoot;
    }

    public List<String> getCommandsLoot() {
        return commandsLoot;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
