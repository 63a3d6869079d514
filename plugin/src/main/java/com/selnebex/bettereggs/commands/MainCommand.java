/*
 * Handles the plugin's main command and its tab completion by dispatching on the first argument to
 * subcommands that read and write the "Eggs" section of the eggs file and the plugin's in-memory
 * map of enabled eggs. A disabled egg exists only in the file, while an enabled one is also held
 * there as EggData. Create, delete, togglehatch and edit refuse an identifier that is in that map,
 * and toggle moves an egg into or out of it. Each file change is followed by save and then reload.
 * When testServer is set, non-operators are held to a fixed set of identifiers, a block cap and
 * their own player.
 */
package com.selnebex.bettereggs.commands;

import com.selnebex.bettereggs.BetterEggs;
import com.selnebex.bettereggs.others.BetterEggsHolder;
import com.selnebex.bettereggs.others.EggData;
import com.selnebex.bettereggs.others.Sounds;

import static com.selnebex.bettereggs.utils.LocalUtils.colorize;
import static com.selnebex.bettereggs.utils.LocalUtils.isInteger;
import static com.selnebex.bettereggs.utils.LocalUtils.limitString;
import static com.selnebex.bettereggs.utils.LocalUtils.logp;
import static com.selnebex.bettereggs.utils.LocalUtils.pascalCase;
import static com.selnebex.bettereggs.utils.LocalUtils.send;

import de.tr7zw.nbtapi.NBTCompound;
import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Builds its lists and colorized message templates in the constructor, then registers itself.
 */
public class MainCommand extends AbstractCommand {
	private BetterEggs plugin;
	/**
	 * adminList and userList are the first-argument suggestions for senders with and without the
	 * admin permission, emptyList is returned when there is nothing to suggest, and allowedNewList
	 * holds the only identifiers a non-operator may create, delete, edit or togglehatch while
	 * testServer is on.
	 */
	private List<String> adminList,userList,emptyList,allowedNewList;
	/**
	 * Set to false here, so every testServer branch below is skipped.
	 */
	private boolean testServer;
	/**
	 * Used as the default block count for create while testServer is on, and as the upper bound
	 * enforced there.
	 */
	private int maxAmountOfBlocks;
	/**
	 * Templates are colorized once at construction, and their {PLAYER} and {EGG} placeholders are
	 * replaced on each use.
	 */
	private String testError,testAlreadyCreatedError,testToggleError,testDeleteError,testCreateError,testEditError,testReloadError,testCreatedWarning,testMaxBlocksWarning;
	
	public MainCommand(BetterEggs instance, String basicCommand, List<String> aliases) {
		super(basicCommand, "/" + basicCommand, "BetterEggs main command", aliases);
		adminList=Arrays.asList("create","delete","togglehatch","edit","loot","give","eggs","toggle","reload");
		userList=Arrays.asList("loot");
		emptyList=Collections.emptyList();
		allowedNewList=Arrays.asList("egg-test-1","egg-test-2","egg-test-3","egg-test-4","egg-test-5");
		testServer=false;
		maxAmountOfBlocks=150;
		testError=colorize("&cHey {PLAYER}! For security reasons, you can only use commands to modify your player in this test server!");
		testAlreadyCreatedError=colorize("&cHey {PLAYER}! An egg with that identifier already exists. Delete it first!");
		// The allowed identifiers are joined into a quoted, comma-separated run such as
		// "egg-test-1", "egg-test-2" inside the message text.
		testToggleError=colorize("&cHey {PLAYER}! For performance reasons, you can only toggle eggs with these identifiers \""+String.join("\", \"",allowedNewList)+"\" in this test server. You will be able to toggle all eggs in your own server!");
		testDeleteError=colorize("&cHey {PLAYER}! For performance reasons, you can only delete eggs with these identifiers \""+String.join("\", \"",allowedNewList)+"\" in this test server. You will be able to delete all eggs in your own server!");
		testCreateError=colorize("&cHey {PLAYER}! For performance reasons, you can only create eggs with these identifiers \""+String.join("\", \"",allowedNewList)+"\" in this test server. You will be able to create as much as you want in your own server!");
		testEditError=colorize("&cHey {PLAYER}! For performance reasons, you can only edit eggs with these identifiers \""+String.join("\", \"",allowedNewList)+"\" in this test server. You will be able to create as much as you want in your own server!");
		testReloadError=colorize("&cHey {PLAYER}! For security reasons, this command is disabled in this test server!");
		testCreatedWarning=colorize("&aHey {PLAYER}! You created '{EGG}' egg. You will be able to modify blocks amount directly in eggs.yml file, now edit loot with /bettereggs edit {EGG}");
		testMaxBlocksWarning=colorize("&cHey {PLAYER}! The maximum amount of blocks you can set for eggs is '"+maxAmountOfBlocks+"' in this test server. You will be able to select the amount you want in eggs.yml file in your server!");
		this.plugin=instance;
		// Registration comes last, after the plugin reference and the lists that the command and
		// tab handlers use have been set.
		this.register();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (args.length>=1) {
			if (args[0].equalsIgnoreCase("create") && sender.hasPermission(plugin.permissions.adminPermission)) { 
				if (args.length>=2) {
					//create an egg
					String id = args[1].toLowerCase();
					// Identifiers are lowercased first, so "Fire" and "fire" are the same egg.
					// Existence is checked in both the file and the enabled map before anything is
					// written.
					if (plugin.getFiles().getEggs().get().contains("Eggs."+id) || plugin.getEggsMap().containsKey(id)) {
						sender.sendMessage(testServer?colorize(testAlreadyCreatedError.replace("{PLAYER}", sender.getName())):plugin.messages.createAlreadyExists);
						return true;
					}
					
					// This check runs after the duplicate check, so an existing identifier is
					// reported as existing even when it is outside the allowed list.
					if (testServer && !sender.isOp() && !allowedNewList.contains(id.toLowerCase())) {
						sender.sendMessage(testCreateError.replace("{PLAYER}", sender.getName()));
						return true;
					}
					
					// If no block count is given, the default is 500, or maxAmountOfBlocks while
					// testServer is on.
					int blocks = testServer ? maxAmountOfBlocks : 500;
					if (args.length>=3) {
						// Non-numeric text, zero and negative values are all rejected with the
						// same invalidAmount message.
						if (!isInteger(args[2])) {
							sender.sendMessage(plugin.messages.invalidAmount);
							return true;
						} else {
							blocks = Integer.parseInt(args[2]);
							if (blocks<=0) {
								sender.sendMessage(plugin.messages.invalidAmount);
								return true;
							}
						}
					}
					
					// For example, "create egg-test-1 200" is refused while testServer is on
					// because 200 is greater than 150. No operator exemption applies at this step.
					if (testServer && blocks>maxAmountOfBlocks) {
						sender.sendMessage(testMaxBlocksWarning.replace("{PLAYER}", sender.getName()));
						return true;
					}
					
					// An identifier that already contains "egg", such as fire-egg, is formatted as
					// it is. Otherwise " Egg" is appended before formatting, so the display name
					// always carries the word once.
					String prettyName = id.toLowerCase().contains("egg") ? pascalCase(id,true) : pascalCase(id+" Egg",true);
					// Keys containing a dot, such as "Not-ready.Displayname", are set as paths by
					// createSection, so they become nested sections under the egg.
					Map<String,Object> values = new HashMap<>();
					// A new egg starts disabled, so it stays out of the enabled map and can still
					// be edited or deleted until toggle enables it.
					values.put("Enabled", false);
					values.put("Name", prettyName);
					values.put("Gui-displayname", "&4&l"+prettyName);
					// {REMAINING} and {TOTAL} are written into the file literally and are not
					// filled in here.
					values.put("Not-ready.Displayname", "&4&l"+prettyName+" &7({REMAINING})");
					
					List<String> lst = new ArrayList<>();
					lst.add("&7This is a "+prettyName+".");
					lst.add("&r");
					lst.add("&7Total blocks: &f{TOTAL}");
					lst.add("&7Remaining blocks: &f{REMAINING}");
					values.put("Not-ready.Lore", lst);
					values.put("Ready.Displayname", "&4&l"+prettyName+" &7(Ready to hatch)");
					
					lst = new ArrayList<>();
					lst.add("&6Egg is ready to hatch!");
					lst.add("&r");
					lst.add("&7Blocks walked: &f{TOTAL}");
					values.put("Ready.Lore", lst);
					// The permission node is derived from the identifier, e.g.
					// bettereggs.egg.fire-egg.
					values.put("Permission", "bettereggs.egg."+id.toLowerCase());
					
					lst = new ArrayList<>();
					// Textures is a one-element list holding a fixed encoded texture value.
					lst.add("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZmMyNzEwNTI3MTllZjY0MDc5ZWU4YzE0OTg5NTEyMzhhNzRkYWM0YzI3Yjk1NjQwZGI2ZmJkZGMyZDZiNWI2ZSJ9fX0=");
					values.put("Textures", lst);
					values.put("Blocks", blocks);
					
					values.put("Auto-hatch", true);
					values.put("Min-amount", 1);
					values.put("Max-amount", 2);
					
					values.put("Messages.No-permission", "&cYou are not allowed to open this egg :(");
					values.put("Messages.Open-nothing", "&aYou opened a "+prettyName+". You didn't find anything :(");
					values.put("Messages.Open-reward", "&aYou opened a "+prettyName+" and received some rewards. Check the floor just in case!");
					
					// An empty Items list is written so that later edit and loot calls find the
					// key already present.
					values.put("Items", new ArrayList<>());
					
					// The section is written in memory first; save persists it and reload rereads
					// the file.
					plugin.getFiles().getEggs().get().createSection("Eggs."+id, values);
			        plugin.getFiles().getEggs().save();
			        plugin.getFiles().getEggs().reload();
			        
			        sender.sendMessage(testServer ? colorize(testCreatedWarning.replace("{EGG}", id).replace("{PLAYER}", sender.getName())) : plugin.messages.createEggCreated.replace("{EGG}", id));
			        if (sender instanceof Player) {
						Player p = (Player) sender;
						p.playSound(p.getLocation(), Sounds.EXP_ORB.getSound(), 1.0F, 1.0F);
			        }
				} else {
					send(sender,"&cUse: /bettereggs create <egg-identifier> [blocks]");
				}


			} else if (args[0].equalsIgnoreCase("delete") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if (args.length>=2) {
					//delete an egg
					String id = args[1].toLowerCase();
					// An enabled egg has to be toggled off before it can be deleted, and this
					// check comes before the existence check.
					if (plugin.getEggsMap().containsKey(id)) {
						sender.sendMessage(plugin.messages.deleteCannotDeleteEnabled.replace("{EGG}", id));
						return true;
					}
					if (!plugin.getFiles().getEggs().get().contains("Eggs."+id)) {
						sender.sendMessage(plugin.messages.deleteInvalidEgg.replace("{EGG}", id));
						return true;
					}
					
					if (testServer && !sender.isOp() && !allowedNewList.contains(id)) {
						sender.sendMessage(colorize(testDeleteError.replace("{PLAYER}", sender.getName())));
						return true;
					}
					
					sender.sendMessage(plugin.messages.deleteEggDeleted.replace("{EGG}", id));
					// Setting the egg path to null removes its whole section, including Items,
					// before the file is saved.
					plugin.getFiles().getEggs().get().set("Eggs."+id, null);
			        plugin.getFiles().getEggs().save();
			        plugin.getFiles().getEggs().reload();
				} else {
					send(sender,"&cUse: /bettereggs delete <egg-identifier>");
				}
				
				
			} else if (args[0].equalsIgnoreCase("togglehatch") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if (args.length>=2) {
					//togglehatch an egg
					String id = args[1].toLowerCase();
					if (plugin.getEggsMap().containsKey(id)) {
						sender.sendMessage(plugin.messages.editCannotEditEnabled.replace("{EGG}", id));
						return true;
					}
					if (!plugin.getFiles().getEggs().get().contains("Eggs."+id)) {
						sender.sendMessage(plugin.messages.editInvalidEgg.replace("{EGG}", id));
						return true;
					}
					
					if (testServer && !sender.isOp() && !allowedNewList.contains(id)) {
						sender.sendMessage(colorize(testToggleError.replace("{PLAYER}", sender.getName())));
						return true;
					}
					
					// toStatus is the opposite of the current Auto-hatch value, with a missing key
					// read as true. An egg without the key is therefore switched to false on its
					// first toggle.
					boolean toStatus = plugin.getFiles().getEggs().get().getBoolean("Eggs."+id+".Auto-hatch",true) ? false : true;
					if (!toStatus) {
						sender.sendMessage(plugin.messages.toggleHatchDisabled.replace("{EGG}", id));
						plugin.getFiles().getEggs().get().set("Eggs."+id+".Auto-hatch",false);
					} else {
						sender.sendMessage(plugin.messages.toggleHatchEnabled.replace("{EGG}", id));
						plugin.getFiles().getEggs().get().set("Eggs."+id+".Auto-hatch",true);
					}
					
					if (sender instanceof Player) {
						Player p = (Player) sender;
						// The experience-orb sound is played when auto-hatch is turned on, and the
						// item-break sound when it is turned off.
						p.playSound(p.getLocation(), toStatus ? Sounds.EXP_ORB.getSound() : Sounds.ITEM_BREAK.getSound(), 1.0F, 1.0F);
					}
					
			        plugin.getFiles().getEggs().save();
			        plugin.getFiles().getEggs().reload();
				} else {
					send(sender,"&cUse: /bettereggs togglehatch <egg-identifier>");
				}
				
				
			} else if (args[0].equalsIgnoreCase("edit") && sender.hasPermission(plugin.permissions.adminPermission)) {
				// The console check comes before the argument check, so even a bare "edit" from
				// the console gets this reply.
				if (!(sender instanceof Player)) {
					send(sender,"&cConsole cannot open loot inventory to edit eggs..");
					return true;
				}
				if (args.length>=2) {
					//edit an egg
					String id = args[1].toLowerCase();
					if (plugin.getEggsMap().containsKey(id)) {
						sender.sendMessage(plugin.messages.editCannotEditEnabled.replace("{EGG}", id));
						return true;
					}
					if (!plugin.getFiles().getEggs().get().contains("Eggs."+id)) {
						sender.sendMessage(plugin.messages.editInvalidEgg.replace("{EGG}", id));
						return true;
					}
					
					if (testServer && !sender.isOp() && !allowedNewList.contains(id)) {
						sender.sendMessage(colorize(testEditError.replace("{PLAYER}", sender.getName())));
						return true;
					}
					
					Player player = (Player) sender;
					// The edit map holds one inventory per identifier, so a second player editing
					// the same egg opens the same inventory instance and is told someone is
					// already editing it.
					if (!plugin.getEditMap().containsKey(id)) {
						List<ItemStack> items;
						// A missing Items key is created as an empty list and saved, so the
						// section always has it afterward.
						if (!plugin.getFiles().getEggs().get().contains("Eggs."+id+".Items")) {
							plugin.getFiles().getEggs().get().set("Eggs."+id+".Items", new ArrayList<>());
					        plugin.getFiles().getEggs().save();
					        plugin.getFiles().getEggs().reload();
					        items = new ArrayList<>();
						} else {
				        	// The stored list is read back raw and cast to ItemStack elements.
				        	items = (List<ItemStack>) plugin.getFiles().getEggs().get().get("Eggs."+id+".Items");
						}
						//Remove null slots
						items = items.stream().filter(Objects::nonNull).collect(Collectors.toList());
						
						//Inventory titles are cut to 32 characters
						Inventory inventory = Bukkit.createInventory(new BetterEggsHolder(1,id), 27 * 2, limitString(plugin.messages.editTitle.replace("{EGG}", id),32));
						// Items are placed in consecutive slots after the null entries are
						// dropped, so gaps in the stored list close up. Once slot reaches 54, the
						// loop stops and sends editMaxItems, and anything past the 54th item is
						// not shown.
						int slot = 0;
						for (ItemStack inside : items) {
							inventory.setItem(slot, inside);
							slot++;
							if (slot>=27*2) {
								player.sendMessage(plugin.messages.editMaxItems);
								break;
							}
						}
						
						// The inventory is stored before it is opened, so later edit calls for
						// this identifier reuse it instead of reading from the file again.
						plugin.getEditMap().put(id, inventory);
						player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
						player.openInventory(inventory);
					} else {
						Inventory inventory = plugin.getEditMap().get(id);
						player.sendMessage(plugin.messages.editAlreadyEditing);
						player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
						player.openInventory(inventory);
					}
				} else {
					send(sender,"&cUse: /bettereggs edit <egg-identifier>");
				}
				

			} else if (args[0].equalsIgnoreCase("loot")) {
				if (!(sender instanceof Player)) {
					send(sender,"&cConsole cannot view eggs loot..");
					return true;
				}
				Player player = (Player) sender;
				// An admin who gives an identifier sees an enabled egg's own loot inventory, or,
				// for a disabled egg, a new inventory built from the file. Everyone else goes to
				// the held-item path.
				if (args.length>=2 && player.hasPermission(plugin.permissions.adminPermission)) {
					//Open eggs loot with identifier
					String id = args[1].toLowerCase();
					if (plugin.getEggsMap().containsKey(id)) {
						EggData egg = plugin.getEggsMap().get(id);
						Inventory inventory = egg.getLootInventory();
						player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
						player.openInventory(inventory);
					} else {
						if (plugin.getFiles().getEggs().get().contains("Eggs."+id)) {
							List<ItemStack> items;
							if (!plugin.getFiles().getEggs().get().contains("Eggs."+id+".Items")) {
								plugin.getFiles().getEggs().get().set("Eggs."+id+".Items", new ArrayList<>());
						        plugin.getFiles().getEggs().save();
						        plugin.getFiles().getEggs().reload();
						        items = new ArrayList<>();
							} else {
					        	items = (List<ItemStack>) plugin.getFiles().getEggs().get().get("Eggs."+id+".Items");
							}
							//Remove null slots
							items = items.stream().filter(Objects::nonNull).collect(Collectors.toList());
							
							//Inventory titles are cut to 32 characters
							Inventory inventory = Bukkit.createInventory(new BetterEggsHolder(0,id), 27 * 2, limitString(plugin.messages.lootTitle.replace("{EGG}", id),32));
							int slot = 0;
							for (ItemStack inside : items) {
								inventory.setItem(slot, inside);
								slot++;
								if (slot>=27*2) {
									player.sendMessage(plugin.messages.editMaxItems);
									break;
								}
							}
							
							player.playSound(player.getLocation(), Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
							player.openInventory(inventory);
							return true;
						}
						player.sendMessage(plugin.messages.lootInvalidEgg.replace("{EGG}", id));
					}
				} else {
					// Only the held item is examined, and only when its type equals the plugin's
					// egg material.
					ItemStack hand = player.getInventory().getItemInHand();
					if (hand != null && hand.getType()==plugin.eggMaterial) {
						NBTItem nbti = new NBTItem(hand);
						// The item must carry the "bettereggs-betteregg" compound and also a
						// top-level "bettereggs-egg-uuid" key. A marker without the uuid is
						// reported as corrupted, and an item with no marker is reported as
						// invalid.
						if (nbti.hasKey("bettereggs-betteregg")) {
							if (nbti.hasKey("bettereggs-egg-uuid")) {
								//This is a player legit egg (A BetterEggs egg with a UUID)
								NBTCompound sub = nbti.getCompound("bettereggs-betteregg");
								// The identifier is read from inside the marker compound. A uuid
								// without an identifier is also treated as corrupted.
								if (sub.hasKey("bettereggs-egg-identifier")) {
									String id = sub.getString("bettereggs-egg-identifier");
									if (plugin.getEggsMap().containsKey(id)) {
										EggData data = plugin.getEggsMap().get(id);
										// The permission is checked only when the egg defines one.
										// A denied player gets the anvil sound and no inventory.
										if (data.hasPermission() && !player.hasPermission(data.getPermission())) {
											player.sendMessage(plugin.messages.lootNoPermission);
											player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
											return true;
										}
										Inventory inventory = data.getLootInventory();
										player.openInventory(inventory);
									} else {
										// An identifier that is missing from the enabled map means
										// the egg is currently disabled.
										player.sendMessage(plugin.messages.lootDisabledEgg);
									}
								} else {
									player.sendMessage(plugin.messages.corruptedEgg);
									player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
								}
								return true;
							}
							player.sendMessage(plugin.messages.corruptedEgg);
							player.playSound(player.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
						} else {
							player.sendMessage(plugin.messages.lootInvalidItem);
						}
					} else {
						player.sendMessage(plugin.messages.lootInvalidItem);
					}
				}
			} else if (args[0].equalsIgnoreCase("give") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if (args.length>=3) {
					// Only online players are found; a null result ends the command with
					// invalidTarget.
					Player player = Bukkit.getPlayer(args[1]);
					if (player==null) {
						sender.sendMessage(plugin.messages.invalidTarget);
						return true;
					}
					// The identifier is used exactly as typed, so its case has to match the key in
					// the enabled map.
					String id = args[2];
					if (!plugin.getEggsMap().containsKey(id)) {
						sender.sendMessage(plugin.messages.giveInvalidEgg);
						return true;
					}
					// -1 is a sentinel meaning no count was given, so the egg's configured block
					// count is used below.
					int blocks = -1;
					if (args.length>=4) {
						if (!isInteger(args[3])) {
							sender.sendMessage(plugin.messages.giveInvalidBlocksAmount);
							return true;
						}
						blocks = Integer.parseInt(args[3]);
						if (blocks<=0) {
							sender.sendMessage(plugin.messages.giveInvalidBlocksAmount);
							return true;
						}
					}
					
					// Validation runs first. Then, while testServer is on, a non-operator may give
					// eggs only to a player with their own name, compared ignoring case.
					if (testServer && !player.getName().equalsIgnoreCase(sender.getName()) && !sender.isOp()) {
						send(sender,testError.replace("{PLAYER}", sender.getName()));
						return true;
					}
					
					EggData egg = plugin.getEggsMap().get(id);
					blocks = blocks==-1 ? egg.getBlocks() : blocks;
					
					ItemStack eggItem = egg.createEgg(blocks);
					sender.sendMessage(plugin.messages.giveSuccess.replace("{PLAYER}", player.getName()).replace("{BLOCKS}", String.valueOf(blocks)).replace("{EGG}",egg.getName()));
					// addItem returns the stacks that did not fit. If any come back, they are
					// dropped naturally at the player's feet and the player gets the "extra"
					// message instead.
					Map<Integer,ItemStack> drops = player.getInventory().addItem(eggItem);
					if (drops.isEmpty()) {
						player.sendMessage(plugin.messages.giveReceivedEgg.replace("{EGG}", egg.getName()));
					} else {
						player.sendMessage(plugin.messages.giveReceivedEggExtra.replace("{EGG}", egg.getName()));
						drops.values().forEach(item -> {
							player.getWorld().dropItemNaturally(player.getLocation(), item);
						});
					}
				} else {
					send(sender,"&cUse: /bettereggs give <player> <egg-identifier>");
				}
			} else if (args[0].equalsIgnoreCase("eggs") && sender.hasPermission(plugin.permissions.adminPermission)) {
				// Lines from eggsList are sent unchanged, except that a line containing {EGGS} is
				// replaced as a whole by one line per egg found in the file, whether enabled or
				// not.
				for (String msg : plugin.messages.eggsList) {
					if (msg.contains("{EGGS}")) {
						//Replace the {EGGS} line with one line per egg
						ConfigurationSection mainSection = plugin.getFiles().getEggs().get().getConfigurationSection("Eggs");
						if (mainSection != null) {
							for (String id : mainSection.getKeys(false)) {
								ConfigurationSection sub = plugin.getFiles().getEggs().get().getConfigurationSection("Eggs."+id);
								// The status comes from the file's Enabled flag, which defaults to
								// disabled, and a missing Gui-displayname shows as an unnamed egg.
								sender.sendMessage(plugin.messages.eggsFormat.replace("{IDENTIFIER}", id).replace("{EGG}", colorize(sub.getString("Gui-displayname","&4&lUnnamed Egg"))).replace("{STATUS}", sub.getBoolean("Enabled",false) ? plugin.messages.eggsEnabled : plugin.messages.eggsDisabled));
							}
						}
					} else {
						sender.sendMessage(msg);
					}
				}
				
				if (sender instanceof Player) {
					Player p = (Player) sender;
					p.playSound(p.getLocation(), Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
				}
			} else if (args[0].equalsIgnoreCase("toggle") && sender.hasPermission(plugin.permissions.adminPermission)) {
				if (args.length>=2) {
					String id = args[1].toLowerCase();
					// Disabling removes the egg from the map first, then writes Enabled false and
					// saves, so it stops counting as enabled even before the message is sent.
					if (plugin.getEggsMap().containsKey(id)) {
						//Turn off
						EggData egg = plugin.getEggsMap().get(id);
						plugin.getEggsMap().remove(id);
						
						plugin.getFiles().getEggs().get().set("Eggs."+id+".Enabled", false);
				        plugin.getFiles().getEggs().save();
				        plugin.getFiles().getEggs().reload();
				        
				        sender.sendMessage(plugin.messages.toggleEggDisabled.replace("{EGG}", egg.getName()));
				        logp("Egg '"+id+"' is being disabled!");
				        
				        if (sender instanceof Player) {
							Player p = (Player) sender;
							p.playSound(p.getLocation(), Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
				        }
					} else {
						if (plugin.getFiles().getEggs().get().contains("Eggs."+id)) {
							//Turn on
							EggData egg = plugin.loadEgg(plugin.getFiles().getEggs().get().getConfigurationSection("Eggs."+id));
							if (egg==null) {
								sender.sendMessage(plugin.messages.toggleCorruptedEgg.replace("{EGG}", id));
								if (sender instanceof Player) {
									Player p = (Player) sender;
									p.playSound(p.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
								}
								return true;
							}
							
							// The file is marked enabled and saved before the egg is added to the
							// map.
							plugin.getFiles().getEggs().get().set("Eggs."+id+".Enabled", true);
					        plugin.getFiles().getEggs().save();
					        plugin.getFiles().getEggs().reload();
					        
							plugin.getEggsMap().put(id, egg);
							sender.sendMessage(plugin.messages.toggleEggEnabled.replace("{EGG}", egg.getName()));
							if (sender instanceof Player) {
								Player p = (Player) sender;
								p.playSound(p.getLocation(), Sounds.CLICK_ON.getSound(), 1.0F, 1.0F);
					        }
						} else {
							sender.sendMessage(plugin.messages.toggleInvalidEgg.replace("{EGG}", id));
							if (sender instanceof Player) {
								Player p = (Player) sender;
								p.playSound(p.getLocation(), Sounds.ANVIL_LAND.getSound(), 1.0F, 1.0F);
					        }
						}
					}
				} else { 
					send(sender,"&cUse: /bettereggs toggle <egg-identifier>");
				}
			} else if (args[0].equalsIgnoreCase("reload") && sender.hasPermission(plugin.permissions.adminPermission)) {
				
				// Only in-game non-operators are blocked while testServer is on, so the console
				// can always reload.
				if (testServer && (sender instanceof Player) && !sender.isOp()) {
					send(sender,testReloadError.replace("{PLAYER}", sender.getName()));
					return true;
				}
				
				// closeInventories runs before any file is reloaded. Then both files are reread,
				// each component reloads its messages, and loadEggs runs last so it reads the
				// freshly reloaded eggs file.
				plugin.closeInventories();
				plugin.getFiles().getConfig().reload();
				plugin.getFiles().getEggs().reload();
				plugin.reloadMessages();
				plugin.permissions.reloadMessages();
				plugin.messages.reloadMessages();
				plugin.connectionListener.reloadMessages();
				plugin.interactEvent.reloadMessages();
				plugin.closeListener.reloadMessages();
				plugin.clickListener.reloadMessages();
				plugin.teleportListener.reloadMessages();
				plugin.loadEggs();
				
				sender.sendMessage(plugin.messages.reloaded);
			} else {
				// Any other first argument, including a known subcommand the sender lacks
				// permission for, shows the same help screen as running the command with no
				// arguments.
				send(sender," ");
				send(sender,"&4&lBetterEggs &cby &4&lRoryVance &cVersion &6"+plugin.getDescription().getVersion());
				if (sender.hasPermission(plugin.permissions.adminPermission)) {
					for (String msg : plugin.messages.helpAdmin) {
						sender.sendMessage(msg);
					}
				} else {
					for (String msg : plugin.messages.helpUser) {
						sender.sendMessage(msg);
					}
				}
				send(sender," ");
				
				if (sender instanceof Player) {
					Player p = (Player) sender;
					p.playSound(p.getLocation(), Sounds.PICKUP.getSound(), 1.0F, 1.0F);
				}
			}
		} else {
			// With no arguments, admins see helpAdmin and everyone else sees helpUser, framed by
			// blank lines.
			send(sender," ");
			send(sender,"&4&lBetterEggs &cby &4&lRoryVance &cVersion &6"+plugin.getDescription().getVersion());
			if (sender.hasPermission(plugin.permissions.adminPermission)) {
				for (String msg : plugin.messages.helpAdmin) {
					sender.sendMessage(msg);
				}
			} else {
				for (String msg : plugin.messages.helpUser) {
					sender.sendMessage(msg);
				}
			}
			send(sender," ");
			
			if (sender instanceof Player) {
				Player p = (Player) sender;
				p.playSound(p.getLocation(), Sounds.PICKUP.getSound(), 1.0F, 1.0F);
			}
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		if (args.length>=1) {
			if (args.length==1) {
				// The first argument gets the full subcommand list allowed for the sender's
				// permission.
				return sender.hasPermission(plugin.permissions.adminPermission) ? adminList : userList;
			} else if (sender.hasPermission(plugin.permissions.adminPermission) && adminList.contains(args[0].toLowerCase())) {
				
				if (args[0].equalsIgnoreCase("create") && args.length==2) {
					// The typed identifier is offered with "-egg" appended unless it already ends
					// that way, e.g. "fire" becomes "fire-egg".
					return Collections.singletonList(args[1].toLowerCase().endsWith("-egg") ? args[1] : args[1]+"-egg");
				} else if (args[0].equalsIgnoreCase("give")) {
					// For give, the second argument suggests online players, the third suggests
					// enabled identifiers, and later arguments get nothing.
					return args.length==2 ? onlinePlayers(sender, args) : (args.length==3 ? new ArrayList<>(plugin.getEggsMap().keySet()) : emptyList);
				} else if (!args[0].equalsIgnoreCase("reload") && !args[0].equalsIgnoreCase("eggs")) {
				
					// Delete and edit suggest every identifier in the file, while togglehatch,
					// loot and toggle suggest only the identifiers in the enabled map.
					if (args[0].equalsIgnoreCase("delete")) {
						ConfigurationSection mainSection = plugin.getFiles().getEggs().get().getConfigurationSection("Eggs");
						return mainSection==null ? emptyList : new ArrayList<>(mainSection.getKeys(false));
					} else if (args[0].equalsIgnoreCase("edit")) {
						ConfigurationSection mainSection = plugin.getFiles().getEggs().get().getConfigurationSection("Eggs");
						return mainSection==null ? emptyList : new ArrayList<>(mainSection.getKeys(false));
					} else {
						return new ArrayList<>(plugin.getEggsMap().keySet());
					}
				} else {
					// Reload and eggs take no further arguments.
					return emptyList;
				}
			}
		}
		//Return online players by default
		return onlinePlayers(sender, args);
	}

}
