/*
 * Moves the egg in the main hand on by the walked blocks; a flag chooses between the main-hand
 * methods and the single-hand methods of 1.8 servers.
 */
package com.selnebex.bettereggs.handleegg;

import com.selnebex.bettereggs.BetterEggs;

import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

/**
 * The egg in the main hand; in 1.8 mode, the single hand of 1.8 servers.
 */
public class HandleEggMainHand extends HandleEgg {
	private final boolean v1_8;

	public HandleEggMainHand(BetterEggs plugin) {
		this(plugin, false);
	}

	public HandleEggMainHand(BetterEggs plugin, boolean v1_8) {
		super(plugin);
		this.v1_8 = v1_8;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void updatePlayer(Player player, int blocks) {
		PlayerInventory inventory = player.getInventory();
		// The flag is fixed at construction, and the one-argument constructor leaves it false.
		if(v1_8) {
			updateEgg(player, inventory.getItemInHand(), blocks, inventory::setItemInHand);
		}else {
			updateEgg(player, inventory.getItemInMainHand(), blocks, inventory::setItemInMainHand);
		}
	}
}
