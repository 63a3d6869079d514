/*
 * Moves the eggs in both hands on by the same walked blocks, the main hand first and then the off
 * hand.
 */
package com.selnebex.bettereggs.handleegg;

import com.selnebex.bettereggs.BetterEggs;

import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

/**
 * The eggs in both hands, each counting the same blocks.
 */
public class HandleEggBothHand extends HandleEgg {

	public HandleEggBothHand(BetterEggs plugin) {
		super(plugin);
	}

	@Override
	public void updatePlayer(Player player, int blocks) {
		PlayerInventory inventory = player.getInventory();
		// Each call gets the setter of the hand it read, so a changed or hatched egg goes back to
		// the slot it came from.
		updateEgg(player, inventory.getItemInMainHand(), blocks, inventory::setItemInMainHand);
		updateEgg(player, inventory.getItemInOffHand(), blocks, inventory::setItemInOffHand);
	}
}
