/*
 * Restricts clicks inside inventories whose holder is a BetterEggsHolder. A holder of type 1 lets
 * only players with the admin permission move items, and every other type cancels all clicks. The
 * constructor registers the listener and calls the empty reloadMessages.
 */
package com.selnebex.bettereggs.listeners;

import com.selnebex.bettereggs.BetterEggs;
import com.selnebex.bettereggs.others.BetterEggsHolder;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class ClickListener implements Listener {
	private BetterEggs plugin;

	public ClickListener(BetterEggs plugin) {
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
		reloadMessages();
	}

	public void reloadMessages() {

	}
	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// Inventories with any other holder, or none, are left untouched.
		if (e.getInventory().getHolder() instanceof BetterEggsHolder) {
			BetterEggsHolder betterEggsHolder = (BetterEggsHolder) e.getInventory().getHolder();
			if(betterEggsHolder.getType() == 1) {
				if(!e.getWhoClicked().hasPermission(plugin.permissions.adminPermission)) {
					e.setCancelled(true);
				}
			}else {
				e.setCancelled(true);
			}
		}
	}
}
