/*
 * Reads permission node names from the plugin's main config into public fields and can register a
 * node with the server. The constructor runs reloadMessages, so the fields are filled as soon as
 * the object exists, and it can be called again to re-read the config.
 */
package com.selnebex.bettereggs.others;

import com.selnebex.bettereggs.utils.AlonsoUtils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Permissions {
	private AlonsoUtils.AlonsoPlugin plugin;

	public String adminPermission;
	public String usePermission;
	public String lootPermission;
	public String flyPermission;
	public String glidPermission;

	public Permissions(AlonsoUtils.AlonsoPlugin plugin) {
		this.plugin=plugin;
		reloadMessages();
	}

	/**
	 * Reload the permission nodes from the main configuration file.
	 * A value of "none" is stored as null.
	 */
	public void reloadMessages() {
		FileConfiguration config = plugin.getFiles().getConfig().get();
		adminPermission = config.getString("Permissions.Admin", "bettereggs.admin");
		usePermission = config.getString("Permissions.Use", "none");
		// A missing key yields "none", which becomes null, so these four fields need null checks;
		// adminPermission is never set to null.
		if (usePermission.equals("none")) usePermission = null;
		lootPermission = config.getString("Permissions.Loot", "none");
		if (lootPermission.equals("none")) lootPermission = null;
		flyPermission = config.getString("Permissions.Fly", "none");
		if (flyPermission.equals("none")) flyPermission = null;
		glidPermission = config.getString("Permissions.Glid", "none");
		if (glidPermission.equals("none")) glidPermission = null;
	}

	/**
	 * Add a permission to server
	 */
	public void addPermission(String permission, PermissionDefault permDefault) {
		try {
			// Bukkit throws IllegalArgumentException when a permission with this name is already
			// registered, so repeated calls are harmless.
			Bukkit.getServer().getPluginManager().addPermission(new Permission(permission, permDefault));
		} catch (IllegalArgumentException e) {
			// Already defined
		}
	}

}
