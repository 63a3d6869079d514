/*
 * Saves an egg's loot when an edit inventory (holder type 1) is closed. The egg's identifier must
 * be a key in the plugin's edit map. The closing player must be the only viewer, or they are told
 * the edit is queued. The egg must also already exist under Eggs in the eggs file. The non-null
 * top-inventory contents are then written as the egg's Items list and the file is saved. The
 * identifier is removed from the edit map only on that path.
 */
package com.selnebex.bettereggs.listeners;

import com.selnebex.bettereggs.BetterEggs;
import com.selnebex.bettereggs.others.BetterEggsHolder;
import com.selnebex.bettereggs.others.Sounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

public class CloseListener implements Listener {
	private BetterEggs plugin;

	public CloseListener(BetterEggs plugin) {
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
		reloadMessages();
	}
	
	public void reloadMessages() {
		
	}
	
	@EventHandler
	public void onCloseInventory(InventoryCloseEvent e) {
		if (e.getInventory().getHolder() instanceof BetterEggsHolder) {
			BetterEggsHolder betterEggsHolder = (BetterEggsHolder) e.getInventory().getHolder();
			if(betterEggsHolder.getType() == 1) {
				if(plugin.getEditMap().containsKey(betterEggsHolder.getEggIdentifier())) {
					Player player = (Player) e.getPlayer();
					// While other viewers remain, nothing is saved and the identifier stays in the
					// edit map.
					if(e.getViewers().size() == 1) {
						if(plugin.getFiles().getEggs().get().contains("Eggs."+betterEggsHolder.getEggIdentifier())) {
							// Empty slots are null in getContents and are filtered out, so three
							// filled slots of 54 give a three-item list.
							List<ItemStack> lootList = Arrays.stream(e.getView().getTopInventory().getContents()).filter(Objects::nonNull).collect(Collectors.toList());
							if(plugin.getFiles().getEggs().get().contains("Eggs." + betterEggsHolder.getEggIdentifier() + ".Commands")) {
								List<String> commandsList = plugin.getFiles().getEggs().get().getStringList("Eggs." + betterEggsHolder.getEggIdentifier() + ".Commands");
								if(commandsList.size() >= 1) {
									// For example, 50 items plus 6 commands gives 56, which only
									// sends a warning; the loot is still saved below.
									if(lootList.size() + commandsList.size() > 54) {
										player.sendMessage(plugin.messages.editMaxItemsCommands);
									}
								}
							}else {
								// An egg with no Commands entry gets an empty list, so the key
								// exists after the save.
								plugin.getFiles().getEggs().get().set("Eggs."+betterEggsHolder.getEggIdentifier()+".Commands", new ArrayList<String>());
							}
							plugin.getFiles().getEggs().get().set("Eggs." + betterEggsHolder.getEggIdentifier() + ".Items", lootList);
							plugin.getFiles().getEggs().save();
							// Ending the edit session here means a later close of this inventory
							// finds no key and does nothing.
							plugin.getEditMap().remove(betterEggsHolder.getEggIdentifier());
							player.sendMessage(plugin.messages.editLootUpdated.replace("{EGG}",betterEggsHolder.getEggIdentifier()));
							player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
						}
					}else {
						player.sendMessage(plugin.messages.editQueueEdit);
						player.playSound(player.getLocation(), Sounds.CLICK_OFF.getSound(), 1, 1);
					}
				}
			}
		}
	}
}
