/*
 * Holds per-player tracking state: the player, its UUID taken once at construction, a scheduled
 * task, the last recorded location and a teleported flag. setTeleported marks a teleport, and
 * updateLocation clears that mark while taking a new location snapshot.
 */
package com.selnebex.bettereggs.others;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class PlayerData {
	private Player player;
	private UUID uuid;
	private BukkitTask bukkitTask;
	private Location lastLocation;
	private boolean teleported;

	public PlayerData(Player player, BukkitTask bukkitTask) {
		this.player = player;
		uuid = this.player.getUniqueId();
		this.bukkitTask = bukkitTask;
		lastLocation = this.player.getLocation();
		teleported = false;
	}

	public Player getPlayer() {
		return player;
	}

	public UUID getUuid() {
		return uuid;
	}

	public BukkitTask getBukkitTask() {
		return bukkitTask;
	}

	public void cancelTask() {
		// The task passed to the constructor may be null, so cancelling is skipped then.
		if(bukkitTask != null) bukkitTask.cancel();
	}

	public Location getLastLocation() {
		return this.lastLocation;
	}

	public void setLastLocation(Location newLocation) {
		this.lastLocation = newLocation;
	}

	public boolean hasTeleported() {
		return this.teleported;
	}

	public void setTeleported(boolean teleported) {
		this.teleported=teleported;
	}
	
	/**
	 * The flag is cleared together with the location resample, so a teleport mark lasts only until
	 * the next update.
	 */
	public void updateLocation() {
		this.teleported=false;
		this.lastLocation=player.getLocation();
	}

}
