package com.selnebex.bettereggs.listeners;

import com.selnebex.bettereggs.BetterEggs;
import com.selnebex.bettereggs.others.PlayerData;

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

	public ConnectionListener(BetterEggs plugin) {
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
		reloadMessages();
	}

	public void reloadMessages() {
		// Flying counts by default when the option is missing.
		allowedOnFlight = this.plugin.getFiles().getConfig().get().getBoolean("Options.Allow-flight",true);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// Without an egg handler no walk tracking starts.
		if(this.plugin.handleEgg != null) {
			startTask(e.getPlayer());
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		stopTask(e.getPlayer());
	}

	public boolean startTask(final Player player) {
		if (player != null && player.isOnline()) {
			// A player already in the data map is never given a second task; the method returns
			// false instead.
			if (!this.plugin.getDataMap().containsKey(player.getUniqueId())) {
				// A null use permission lets every player be tracked.
				if (this.plugin.permissions.usePermission != null && !player.hasPermission(this.plugin.permissions.usePermission)) {
					return false;
				}
				// Every second, counts the distance walked since the last check towards the player's eggs
				BukkitTask bukkitTask = new BukkitRunnable() {

					public void run() {
						if (player.isOnline() && ConnectionListener.this.plugin.getDataMap().containsKey(player.getUniqueId())) {
							PlayerData playerData = ConnectionListener.this.plugin.getDataMap().get(player.getUniqueId());
							if(!playerData.hasTeleported() && !ConnectionListener.this.plugin.disabledWorlds.contains(player.getWorld().getName())) {
								if (!player.isFlying() || (ConnectionListener.this.allowedOnFlight && (ConnectionListener.this.plugin.permissions.flyPermission == null || player.hasPermission(ConnectionListener.this.plugin.permissions.flyPermission)))) {
									// Distance counts only when both pitch and yaw differ from the
									// last check.
									if (playerData.getLastLocation().getPitch() != player.getLocation().getPitch() && playerData.getLastLocation().getYaw() != player.getLocation().getYaw()) {
										// Location.distance throws across worlds, so only
										// same-world moves are measured.
										if(player.getWorld().getUID() == playerData.getLastLocation().getWorld().getUID()) {
											double walkedBlocks = player.getLocation().distance(playerData.getLastLocation());
											// Accepted range is 1 to under 25 blocks, truncated:
											// 3.7 blocks adds 3; jumps of 25 or more add nothing.
											if(((25 > walkedBlocks) && (walkedBlocks >= 1))) {
												ConnectionListener.this.plugin.handleEgg.updatePlayer(player, (int) walkedBlocks);
											}
										}
									}
								}
							}
							// The reference location is refreshed on every tick, even when nothing
							// was counted, so skipped movement never builds up.
							playerData.updateLocation();
						}else {
							// An offline or untracked player ends the task and clears its entry.
							ConnectionListener.this.plugin.getDataMap().remove(player.getUniqueId());
							cancel();
						}
					}
				}.runTaskTimer(this.plugin, 10L, 20L);
				PlayerData playerData = new PlayerData(player, bukkitTask);
				this.plugin.getDataMap().put(player.getUniqueId(), playerData);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns false when the player has no running task.
	 */
	public boolean stopTask(Player player) {
		if (player != null) {
			if (this.plugin.getDataMap().containsKey(player.getUniqueId())) {
				PlayerData playerData = this.plugin.getDataMap().get(player.getUniqueId());
				playerData.cancelTask();
				this.plugin.getDataMap().remove(player.getUniqueId());
				return true;
			}
		}
		return false;
	}
}
