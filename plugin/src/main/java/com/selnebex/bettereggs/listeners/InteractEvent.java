/*
 * Handles right-clicks with a plugin egg item, which needs the configured egg material and the
 * bettereggs-betteregg NBT key. Stacks, missing keys, unknown identifiers, disabled worlds and
 * missing egg permissions each end with a message and an anvil sound. An egg with blocks left
 * reports how many remain. A ready egg shows its block total on a plain right-click and hatches on
 * a sneaking right-click. Hatching draws random loot and fires a cancellable EggHatchEvent. It
 * then pays out the event's item and command lists, so other listeners can change or veto the
 * loot.
 */
package com.selnebex.bettereggs.listeners;

import com.selnebex.bettereggs.BetterEggs;
import com.selnebex.bettereggs.api.events.EggHatchEvent;
import com.selnebex.bettereggs.others.EggData;
import com.selnebex.bettereggs.others.LootData;
import com.selnebex.bettereggs.others.Sounds;
import com.selnebex.bettereggs.utils.LocalUtils;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class InteractEvent implements Listener {
	private BetterEggs plugin;

	public InteractEvent(BetterEggs plugin) {
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
		reloadMessages();
	}

	public void reloadMessages() {

	}

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		// Only right-clicks made while holding an item are handled; left-clicks and physical
		// actions fall through.
		if((e.hasItem()) && ((e.getAction() == Action.RIGHT_CLICK_BLOCK) || (e.getAction() == Action.RIGHT_CLICK_AIR))) {
			if((e.getItem().getType() == plugin.eggMaterial)) {
				NBTItem nbtItem = new NBTItem(e.getItem());
				if(nbtItem.hasKey("bettereggs-betteregg")) {
					// Cancelling before any check keeps the item's normal use from happening for
					// every outcome below, including the error paths.
					e.setCancelled(true);
					// Any amount of two or more is refused with cannotStacked.
					if(e.getItem().getAmount() <= 1) {
						// The uuid key is read from the item's top level, while the identifier and
						// both counters are read from the bettereggs-betteregg compound.
						if(nbtItem.hasKey("bettereggs-egg-uuid")) {
							NBTCompound eggCompound = nbtItem.getCompound("bettereggs-betteregg");
							if(eggCompound.hasKey("bettereggs-egg-identifier") && eggCompound.hasKey("bettereggs-egg-total-blocks") && eggCompound.hasKey("bettereggs-egg-blocks-left")) {
								String eggIdentifier = eggCompound.getString("bettereggs-egg-identifier");
								int totalBlocks = eggCompound.getInteger("bettereggs-egg-total-blocks");
								int blocksLeft = eggCompound.getInteger("bettereggs-egg-blocks-left");
								if(plugin.getEggsMap().containsKey(eggIdentifier)) {
									if(plugin.disabledWorlds.contains(e.getPlayer().getWorld().getName())) {
										e.getPlayer().sendMessage(plugin.messages.disabledWorld);
										e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
										return;
									}
									EggData eggData = plugin.getEggsMap().get(eggIdentifier);
									if(eggData.hasPermission()) {
										if(!e.getPlayer().hasPermission(eggData.getPermission())) {
											e.getPlayer().sendMessage(eggData.getNoPermissionMessage().replace("{PLAYER}",e.getPlayer().getName()));
											e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
											return;
										}
									}
									// Any positive blocksLeft, such as 12, is reported as
									// {REMAINING} 12; zero or a negative value means the egg is
									// ready.
									if(blocksLeft > 0) {
										e.getPlayer().sendMessage(plugin.messages.interactNotReady.replace("{REMAINING}", String.valueOf(blocksLeft)));
										e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
									}else {
										if(e.getPlayer().isSneaking()) {
											// When isV1_8 is false, clicks from a hand other than
											// the main hand are refused, because setItemInHand
											// below clears only the main hand.
											if(!plugin.getPluginUtils().isV1_8()) {
												if(e.getHand() != EquipmentSlot.HAND) {
													e.getPlayer().sendMessage(plugin.messages.hatchMainHandOnly);
													e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
													return;
												}
											}
											// Loot is drawn before the event is called, so
											// listeners see it and can change it; a cancelled
											// event leaves the egg in the player's hand.
											List<LootData> lootDataList = eggData.getRandomLoot();
											EggHatchEvent eggHatchEvent = new EggHatchEvent(e.getPlayer(), eggIdentifier, lootDataList, EggHatchEvent.HatchReason.RIGHT_CLICK);
											Bukkit.getPluginManager().callEvent(eggHatchEvent);
											if(eggHatchEvent.isCancelled()) {
												return;
											}
											// The egg is removed before payout, so it is consumed
											// even when both loot lists turn out empty.
											e.getPlayer().getInventory().setItemInHand(null);
											if(!(eggHatchEvent.getItemsLoot().isEmpty() && eggHatchEvent.getCommandsLoot().isEmpty())) {
												if(!eggHatchEvent.getItemsLoot().isEmpty()) {
													ItemStack[] lootItemsArray = eggHatchEvent.getItemsLoot().toArray(new ItemStack[0]);
													// addItem returns the stacks that did not fit, and
													// each one is dropped at the player's location.
													HashMap<Integer,ItemStack> drops = e.getPlayer().getInventory().addItem(lootItemsArray);
													if(!drops.isEmpty()) {
														drops.values().forEach(drop -> e.getPlayer().getWorld().dropItemNaturally(e.getPlayer().getLocation(), drop));
													}
												}
												if(!eggHatchEvent.getCommandsLoot().isEmpty()) {
													for(String command : eggHatchEvent.getCommandsLoot()) {
														// Each command runs as the console, with {BLOCKS}
														// set to the egg's total blocks and {EGG_TYPE} taken
														// from the event.
														plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command.replace("{PLAYER}",e.getPlayer().getName()).replace("{WORLD}",e.getPlayer().getWorld().getName()).replace("{BLOCKS}",String.valueOf(totalBlocks)).replace("{EGG_TYPE}",eggHatchEvent.getEggIdentifier()));
													}
												}
												// {AMOUNT} counts list entries, not stack sizes; for
												// example, two item stacks and one command give 3.
												LocalUtils.sendActionBar(plugin, e.getPlayer(), plugin.messages.notificationHatchedReward.replace("{AMOUNT}", String.valueOf(eggHatchEvent.getItemsLoot().size() + eggHatchEvent.getCommandsLoot().size())));
												e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.EXP_ORB.getSound(), 1, 1);
											}else {
												e.getPlayer().sendMessage(eggData.getLootNothingMessage());
												e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ITEM_BREAK.getSound(), 1, 1);
											}
										}else {
											// A ready egg clicked without sneaking only shows its
											// total block count.
											e.getPlayer().sendMessage(plugin.messages.interactReady.replace("{BLOCKS}", String.valueOf(totalBlocks)));
											e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.CLICK_ON.getSound(), 1, 1);
										}
									}
								}else {
									e.getPlayer().sendMessage(plugin.messages.interactDisabledEgg);
									e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
								}
							}else {
								e.getPlayer().sendMessage(plugin.messages.corruptedEgg);
								e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
							}
							// Returning here means the corrupted-egg message below is sent only
							// when the uuid key is missing.
							return;
						}
						e.getPlayer().sendMessage(plugin.messages.corruptedEgg);
						e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
						return;
					}else {
						e.getPlayer().sendMessage(plugin.messages.cannotStacked.replace("{PLAYER}",e.getPlayer().getName()));
						e.getPlayer().playSound(e.getPlayer().getLocation(), Sounds.ANVIL_LAND.getSound(), 1, 1);
					}
				}
			}
		}
	}
}
