/*
 * Moves the egg in the off hand on by the walked blocks and writes the result back to the off
 * hand.
 */
package com.selnebex.bettereggs.handleegg;

import com.selnebex.bettereggs.BetterEggs;

import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

/**
 * The egg in the off hand.
 */
public class HandleEggOffHand extends HandleEgg {

	public HandleEggOffHand(BetterEggs plugin) {
		super(plugin);
	}

	@Override
	public void updatePlayer(Player player, int blocks) {
		PlayerInventory inventory = player.getInventory();
		updateEgg(player, inventory.getItemInOffHand(), blocks, inventory::setItemInOffHand);
	}
}
