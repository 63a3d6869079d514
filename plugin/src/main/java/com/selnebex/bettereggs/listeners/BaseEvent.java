/*
 * Registers itself with the server's plugin manager as an event listener when constructed and then
 * calls reloadMessages, which has an empty body.
 */
package com.selnebex.bettereggs.listeners;

import com.selnebex.bettereggs.BetterEggs;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BaseEvent implements Listener {
	private BetterEggs plugin;

	public BaseEvent(BetterEggs plugin) {
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
		reloadMessages();
	}
	
	public void reloadMessages() {
		
	}
	
	@EventHandler
	public void on() {
		
	}
}
