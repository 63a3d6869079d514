package com.selnebex.bettereggs.handleegg;

import com.selnebex.bettereggs.BetterEggs;
import com.selnebex.bettereggs.api.events.EggHatchEvent;
import com.selnebex.bettereggs.others.EggData;
import com.selnebex.bettereggs.others.NbtTag;
import com.selnebex.bettereggs.others.Sounds;
import com.selnebex.bettereggs.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Counts the blocks a player walked down on the eggs held in the hand(s) that a subclass handles.
 */
public abstract class HandleEgg {
	protected final BetterEggs plugin;

	public HandleEgg(BetterEggs plugin) {
		this.plugin = plugin;
	}

	public abstract void updatePlayer(Player player, int blocks);

	/**
	 * Lowers the blocks left of an enabled egg, never below zero, rewrites its name and lore and puts it
	 * back with setHand. At zero the player is told, and an egg with auto-hatch hatches by itself.
	 */
	protected void updateEgg(Player player, ItemStack item, int blocks, Consumer<ItemStack> setHand) {
		if(plugin.loadingEggs || item == null || item.getType() != plugin.eggMaterial) return;
		NBTItem nbtItem = new NBTItem(item);
		if(!nbtItem.hasKey(NbtTag.BETTER_EGG) || !nbtItem.hasKey(NbtTag.EGG_UUID)) return;
		NBTCompound eggCompound = nbtItem.getCompound(NbtTag.BETTER_EGG);
		EggData eggData = plugin.getEggsMap().get(eggCompound.getString(NbtTag.EGG_IDENTIFIER));
		// Eggs already ready, or missing their counters, are left as they are.
		if(eggData == null || !eggCompound.hasKey(NbtTag.EGG_TOTAL_BLOCKS) || eggCompound.getInteger(NbtTag.EGG_BLOCKS_LEFT) <= 0) return;
		int totalBlocks = eggCompound.getInteger(NbtTag.EGG_TOTAL_BLOCKS);
		int blocksLeft = Math.max(0, eggCompound.getInteger(NbtTag.EGG_BLOCKS_LEFT) - blocks);
		eggCompound.setInteger(NbtTag.EGG_BLOCKS_LEFT, blocksLeft);
		ItemStack egg = nbtItem.getItem();
		ItemMeta itemMeta = egg.getItemMeta();
		boolean ready = blocksLeft == 0;
		itemMeta.setDisplayName(replace(ready ? eggData.getReadyDisplayname() : eggData.getNotReadyDisplayname(), totalBlocks, blocksLeft));
		itemMeta.setLore((ready ? eggData.getReadyLore() : eggData.getNotReadyLore()).stream().map(line -> replace(line, totalBlocks, blocksLeft)).collect(Collectors.toList()));
		egg.setItemMeta(itemMeta);
		if(!ready) {
			setHand.accept(egg);
			return;
		}
		LocalUtils.sendActionBar(plugin, player, plugin.messages.notificationReadyToHatch.replace("{EGG}", eggData.getName()));
		player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
		// An egg whose permission the player lacks waits, ready, until it may be opened.
		if(!eggData.hasAutoHatching() || (eggData.hasPermission() && !player.hasPermission(eggData.getPermission()))) {
			setHand.accept(egg);
			return;
		}
		EggHatchEvent eggHatchEvent = new EggHatchEvent(player, eggData.getIdentifier(), eggData.getRandomLoot(), EggHatchEvent.HatchReason.AUTO_HATCH);
		Bukkit.getPluginManager().callEvent(eggHatchEvent);
		if(eggHatchEvent.isCancelled()) {
			setHand.accept(egg);
			return;
		}
		// The egg leaves the hand first, so that loot can take its slot.
		setHand.accept(null);
		if(eggHatchEvent.getItemsLoot().isEmpty() && eggHatchEvent.getCommandsLoot().isEmpty()) {
			player.sendMessage(eggData.getLootNothingMessage());
			LocalUtils.sendActionBar(plugin, player, plugin.messages.notificationHatchedNothing);
			player.playSound(player.getLocation(), Sounds.ITEM_BREAK.getSound(), 1, 1);
			return;
		}
		player.getInventory().addItem(eggHatchEvent.getItemsLoot().toArray(new ItemStack[0])).values()
				.forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));
		for(String command : eggHatchEvent.getCommandsLoot()) {
			plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command.replace("{PLAYER}",player.getName()).replace("{WORLD}",player.getWorld().getName()).replace("{BLOCKS}",String.valueOf(totalBlocks)).replace("{EGG_TYPE}",eggHatchEvent.getEggIdentifier()));
		}
		player.sendMessage(eggData.getLootItemsMessage());
		LocalUtils.sendActionBar(plugin, player, plugin.messages.notificationHatchedReward.replace("{AMOUNT}", String.valueOf(eggHatchEvent.getItemsLoot().size() + eggHatchEvent.getCommandsLoot().size())));
		player.playSound(player.getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
	}

	private static String replace(String text, int totalBlocks, int blocksLeft) {
		return text.replace("{TOTAL}", String.valueOf(totalBlocks)).replace("{REMAINING}", String.valueOf(blocksLeft));
	}
}
