/*
 * Sets the teleported flag on a player's PlayerData when they teleport, but only if the plugin's
 * data map already holds an entry for their UUID. Because of ignoreCancelled, teleports that
 * another listener cancelled are skipped.
 */
package com.selnebex.bettereggs.listeners;

import com.selnebex.bettereggs.BetterEggs;
import com.selnebex.bettereggs.others.PlayerData;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class TeleportListener implements Listener {
	private BetterEggs plugin;

	public TeleportListener(BetterEggs plugin) {
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
		reloadMessages();
	}
	
	public void reloadMessages() {
		
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onTeleport(PlayerTeleportEvent e) {
		if(plugin.getDataMap().containsKey(e.getPlayer().getUniqueId())) {
			PlayerData playerData = plugin.getDataMap().get(e.getPlayer().getUniqueId());
			playerData.setTeleported(true);
		}
	}
}
