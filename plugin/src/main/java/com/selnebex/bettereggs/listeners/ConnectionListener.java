/*
 * Tracks how far each online player moves and passes whole blocks walked to the plugin's egg
 * handler. startTask schedules a repeating task per player and stores it in the plugin's shared
 * data map, keyed by UUID. stopTask cancels that task and removes the entry. Each run measures the
 * distance from the last sampled location, filtered by the flight and gliding rules that
 * reloadMessages reads from config.
 */
package com.selnebex.bettereggs.listeners;

import com.selnebex.bettereggs.BetterEggs;
import com.selnebex.bettereggs.others.PlayerData;
import com.selnebex.bettereggs.utils.LocalUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ConnectionListener implements Listener {
	private BetterEggs plugin;
	private boolean allowedOnFlight;
	private boolean allowedOnGliding;
	/**
	 * Set by a reflection probe in reloadMessages; isGliding is only called when this is true.
	 */
	public boolean glidingSupport = false;
	
	public ConnectionListener(BetterEggs plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this,plugin);
		reloadMessages();
	}
	
	public void reloadMessages() {
		allowedOnFlight = plugin.getFiles().getConfig().get().getBoolean("Options.Allow-flight", true);
		try {
			// Throws when the server's Player type lacks isGliding. Any Throwable is caught and
			// simply turns gliding support off.
			Player.class.getMethod("isGliding");
			glidingSupport = true;
		} catch (Throwable e) {
			glidingSupport = false;
		}
		
		if(!glidingSupport) {
			LocalUtils.logp("Player#isGliding is not available. Ignoring..");
			allowedOnGliding = false;
		}else {
			if((allowedOnGliding = plugin.getFiles().getConfig().get().getBoolean("Options.Allow-gliding", true))) {
				LocalUtils.logp("Gliding is allowed. Ignoring..");
			}else LocalUtils.logp("Gliding is not allowed. Ignoring..");
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if(plugin.handleEgg != null) {
			startTask(e.getPlayer());
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		stopTask(e.getPlayer());
	}
	
	public boolean startTask(Player player) {
		// Rejects a null or offline player, and a player who is already tracked, so no player gets
		// two tasks.
		if(player == null || !player.isOnline() || plugin.getDataMap().containsKey(player.getUniqueId())) return false;
		if(plugin.permissions.usePermission != null && !player.hasPermission(plugin.permissions.usePermission)) {
			return false;
		}
		BukkitTask bukkitTask = new BukkitRunnable() {
			@Override
			public void run() {
				// The map entry is stored below, before the first run 10 ticks later. If it is
				// later removed, or the player is offline, the task cleans up and cancels itself.
				if(player.isOnline() && plugin.getDataMap().containsKey(player.getUniqueId())) {
					PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
					if(!playerData.hasTeleported() && !plugin.disabledWorlds.contains(player.getWorld().getName()) && isAllowedToCount(player) && plugin.canHatchEggs(player)) {
						// Counts only when both pitch and yaw differ from the last sample.
						if(playerData.getLastLocation().getPitch() != player.getLocation().getPitch() && playerData.getLastLocation().getYaw() != player.getLocation().getYaw()) {
							if(player.getWorld().getUID() == playerData.getLastLocation().getWorld().getUID()) {
								double walkedBlocks = player.getLocation().distance(playerData.getLastLocation());
								// Steps of 25 blocks or more, and steps under 1 block, are
								// skipped. For example, 3.7 blocks is passed to the handler as 3.
								if(25 > walkedBlocks) {
									if(walkedBlocks >= 1) {
										plugin.handleEgg.updatePlayer(player,(int)walkedBlocks);
									}
								}
							}
						}
					}
					// The sample is refreshed on every run, even when nothing was counted.
					playerData.updateLocation();
				}else {
					plugin.getDataMap().remove(player.getUniqueId());
					cancel();
				}
			}
		}.runTaskTimer(plugin, 10L, 20L);

		PlayerData playerData = new PlayerData(player, bukkitTask);
		plugin.getDataMap().put(player.getUniqueId(), playerData);
		return true;
	}
	
	/**
	 * Flying is checked before gliding. An allowed state still requires its permission.
	 */
	public boolean isAllowedToCount(Player player) {
		if(player.isFlying()) {
			if(allowedOnFlight) {
				return hasPermission(player,plugin.permissions.flyPermission);
			}
			return false;
		}
		if(glidingSupport) {
			if(player.isGliding()) {
				if(allowedOnGliding) {
					return hasPermission(player,plugin.permissions.glidPermission);
				}
				return false;
			}
		}
		
		return true;
	}
	
	public boolean stopTask(Player player) {
		if(player == null || !plugin.getDataMap().containsKey(player.getUniqueId())) return false;
		PlayerData playerData = plugin.getDataMap().get(player.getUniqueId());
		playerData.cancelTask();
		plugin.getDataMap().remove(player.getUniqueId());
		return true;
	}
	
	public boolean hasPermission(Player player, String permission) {
		// A null permission means no permission is required.
		return permission == null || player.hasPermission(permission);
	}
	
}
