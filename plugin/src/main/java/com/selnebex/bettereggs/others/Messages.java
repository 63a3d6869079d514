/*
 * Loads the plugin's user-facing texts from the Messages section of the config file and keeps them
 * as colorized public fields that other code reads directly. The constructor calls reloadMessages
 * once, so every field is filled on creation. Calling reloadMessages again re-reads the same
 * source and overwrites all fields, which is how changed config text takes effect. Single-line
 * entries are read with getString, and multi-line ones are either joined into one string or kept
 * as lists.
 */
package com.selnebex.bettereggs.others;

import com.selnebex.bettereggs.utils.AlonsoUtils;
import com.selnebex.bettereggs.utils.LocalUtils;

import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;

public class Messages {

	/**
	 * reloadMessages reaches the file through plugin.getFiles().getConfig().get() each time it
	 * runs, so it reads whatever that returns at call time.
	 */
	private AlonsoUtils.AlonsoPlugin plugin;

	public Messages(AlonsoUtils.AlonsoPlugin plugin) {
		this.plugin = plugin;
		// plugin must be assigned first because reloadMessages reads from it. The fields below
		// have no initializers, so nothing later overwrites what this call sets.
		reloadMessages();
	}

	/**
	 * Each field holds the colorized text for one config key. Names do not always mirror the key,
	 * e.g. invalidTarget comes from Messages.Invalid-player, so check the key in reloadMessages
	 * before renaming either side.
	 */
	public String noPermission;
	public String invalidTarget;
	public String invalidAmount;
	public String reloaded;
	public String corruptedEgg;
	public String createAlreadyExists;
	public String deleteEggDeleted;
	public String deleteCannotDeleteEnabled;
	public String deleteInvalidEgg;
	public String createEggCreated;
	public String editCannotEditEnabled;
	public String editInvalidEgg;
	public String editTitle;
	public String lootTitle;
	public String editAlreadyEditing;
	public String editMaxItems;
	public String lootNoPermission;
	public String lootInvalidEgg;
	public String lootInvalidItem;
	public String giveInvalidBlocksAmount;
	public String lootDisabledEgg;
	public String giveInvalidEgg;
	public String giveSuccess;
	public String giveReceivedEgg;
	public String giveReceivedEggExtra;
	public String interactDisabledEgg;
	public String interactNotReady;
	public String interactReady;
	public String hatchMainHandOnly;
	public String cannotStacked;
	public String editQueueEdit;
	public String notificationReadyToHatch;
	public String notificationHatchedNothing;
	public String notificationHatchedReward;
	public String editLootUpdated;
	public String toggleEggDisabled;
	public String toggleEggEnabled;
	public String toggleInvalidEgg;
	public String toggleCorruptedEgg;
	/**
	 * Three strings declared together, read from Messages.Eggs.Enabled, Disabled and Format.
	 */
	public String eggsEnabled,eggsDisabled,eggsFormat;
	/**
	 * Kept as a list of lines and passed to the list form of LocalUtils.colorize, unlike the
	 * joined interact messages.
	 */
	public List<String> eggsList;
	public String disabledWorld;
	public String editMaxItemsCommands;
	public String toggleHatchEnabled,toggleHatchDisabled;

	/**
	 * The admin and user help texts stay lists, read from Messages.Help.Admin and
	 * Messages.Help.User.
	 */
	public List<String> helpAdmin;
	public List<String> helpUser;
	
	public void reloadMessages() {
		// getString returns null for a key absent from both the file and its defaults; what the
		// field then holds depends on LocalUtils.colorize.
		FileConfiguration MessagesFileConfig = plugin.getFiles().getConfig().get();
		this.noPermission = LocalUtils.colorize(MessagesFileConfig.getString("Messages.No-permission"));
		this.invalidTarget = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Invalid-player"));
		this.invalidAmount = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Invalid-amount"));
		this.reloaded = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Reloaded"));
		this.corruptedEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Corrupted-egg"));
		this.createAlreadyExists = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Create.Already-exists"));
		this.deleteEggDeleted = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Delete.Egg-deleted"));
		this.deleteCannotDeleteEnabled = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Delete.Cannot-delete-enabled"));
		this.deleteInvalidEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Delete.Invalid-egg"));
		this.createEggCreated = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Create.Egg-created"));
		this.editCannotEditEnabled = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Edit.Cannot-edit-enabled"));
		this.editInvalidEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Edit.Invalid-egg"));
		this.editTitle = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Edit.Edit-title"));
		this.lootTitle = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Loot.Loot-title"));
		this.editAlreadyEditing = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Edit.Already-editing"));
		this.editMaxItems = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Edit.Max-items"));
		this.lootInvalidEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Loot.Invalid-egg"));
		this.lootInvalidItem = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Loot.Invalid-item"));
		this.giveInvalidBlocksAmount = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Give.Invalid-blocks-amount"));
		this.lootNoPermission = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Loot.No-permission"));
		this.lootDisabledEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Loot.Disabled-egg"));
		this.giveInvalidEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Give.Invalid-egg"));
		this.giveSuccess = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Give.Success"));
		// giveReceivedEgg reads Messages.Give.Received, while the extra variant reads
		// Received-extra.
		this.giveReceivedEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Give.Received"));
		this.giveReceivedEggExtra = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Give.Received-extra"));
		this.interactDisabledEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Interact.Disabled-egg"));
		// These two config entries are string lists joined with a newline into one string before
		// colorizing, so a three-line list becomes one message with two line breaks.
		this.interactNotReady = LocalUtils.colorize(String.join("\n",MessagesFileConfig.getStringList("Messages.Interact.Egg-not-ready")));
		this.interactReady = LocalUtils.colorize(String.join("\n",MessagesFileConfig.getStringList("Messages.Interact.Egg-ready")));
		this.hatchMainHandOnly = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Hatch.Main-hand-only"));
		// cannotStacked sits directly under Messages, not in a subsection.
		this.cannotStacked = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Cannot-stacked"));
		this.editQueueEdit = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Edit.Queue-edit"));
		this.notificationReadyToHatch = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Notifications.Ready-to-hatch"));
		this.notificationHatchedNothing = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Notifications.Hatched-nothing"));
		this.notificationHatchedReward = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Notifications.Hatched-reward"));
		this.editLootUpdated = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Edit.Loot-updated"));
		this.toggleEggDisabled = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Toggle.Egg-disabled"));
		this.toggleEggEnabled = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Toggle.Egg-enabled"));
		this.toggleInvalidEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Toggle.Invalid-egg"));
		this.toggleCorruptedEgg = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Toggle.Corrupted-egg"));
		this.eggsEnabled = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Eggs.Enabled"));
		this.eggsDisabled = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Eggs.Disabled"));
		this.eggsFormat = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Eggs.Format"));
		// List-valued keys go through the List overload of colorize and stay lists.
		this.eggsList = LocalUtils.colorize(MessagesFileConfig.getStringList("Messages.Eggs.List"));
		this.disabledWorld = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Disabled-world"));
		this.editMaxItemsCommands = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Edit.Max-items-commands"));
		// Both toggle-hatch texts come from the Toggle-hatch section, separate from the Toggle
		// section above.
		this.toggleHatchEnabled = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Toggle-hatch.Enabled"));
		this.toggleHatchDisabled = LocalUtils.colorize(MessagesFileConfig.getString("Messages.Toggle-hatch.Disabled"));
		this.helpAdmin = LocalUtils.colorize(MessagesFileConfig.getStringList("Messages.Help.Admin"));
		this.helpUser = LocalUtils.colorize(MessagesFileConfig.getStringList("Messages.Help.User"));
	}
	
}
