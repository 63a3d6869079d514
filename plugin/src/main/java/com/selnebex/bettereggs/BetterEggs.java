/*
 * Main plugin class that hooks WorldGuard flags at load time and, on enable, checks for NBTAPI,
 * builds its managers, updates the configuration and egg identifiers, reads options, creates the
 * command and listeners, then loads enabled eggs from eggs.yml. The player data map, the
 * loaded-egg map and the edit-inventory map live here and are shared with listeners and commands
 * through getters. Egg loading depends on identifiers already being lowercase, which is why the
 * renaming step runs first. canHatchEggs combines the WorldGuard hook setting, region membership
 * and a custom flag into one yes/no answer.
 */
package com.selnebex.bettereggs;

import com.selnebex.bettereggs.commands.MainCommand;
import com.selnebex.bettereggs.handleegg.HandleEgg;
import com.selnebex.bettereggs.handleegg.HandleEggBothHand;
import com.selnebex.bettereggs.handleegg.HandleEggMainHand;
import com.selnebex.bettereggs.handleegg.HandleEggOffHand;
import com.selnebex.bettereggs.libraries.worldguardwrapper.WorldGuardWrapper;
import com.selnebex.bettereggs.libraries.worldguardwrapper.flag.IWrappedFlag;
import com.selnebex.bettereggs.libraries.worldguardwrapper.flag.WrappedState;
import com.selnebex.bettereggs.libraries.worldguardwrapper.region.IWrappedRegion;
import com.selnebex.bettereggs.listeners.ClickListener;
import com.selnebex.bettereggs.listeners.CloseListener;
import com.selnebex.bettereggs.listeners.ConnectionListener;
import com.selnebex.bettereggs.listeners.InteractEvent;
import com.selnebex.bettereggs.listeners.TeleportListener;
import com.selnebex.bettereggs.others.BetterEggsHolder;
import com.selnebex.bettereggs.others.CommandData;
import com.selnebex.bettereggs.others.EggData;
import com.selnebex.bettereggs.others.FileManager;
import com.selnebex.bettereggs.others.Messages;
import com.selnebex.bettereggs.others.Permissions;
import com.selnebex.bettereggs.others.PlayerData;
import com.selnebex.bettereggs.utils.AlonsoUtils;
import com.selnebex.bettereggs.utils.ItemUtils;
import com.selnebex.bettereggs.utils.LocalUtils;
import com.selnebex.bettereggs.utils.WorldGuardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.AdvancedPie;
import org.bstats.charts.SimplePie;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Also acts as the AlonsoPlugin that the shared utilities query for files, plugin utilities and
 * the JavaPlugin itself.
 */
public class BetterEggs extends JavaPlugin implements AlonsoUtils.AlonsoPlugin {
   /**
    * Set at the very start of onEnable, before the NBTAPI check, so getInstance returns this
    * object even when enabling stops early.
    */
   private static BetterEggs instance;
   private AlonsoUtils.PluginUtils pluginUtils;
   private FileManager fileManager;
   /**
    * Stays null when Updates.Check-updates is false.
    */
   private AlonsoUtils.Updater updater = null;
   public MainCommand mainCommand;
   public Messages messages;
   public Permissions permissions;
   /**
    * Metrics are only started when this value is nonzero.
    */
   private int bStatsID = 8654;
   private String resourceID = "83213";
   public ConnectionListener connectionListener;
   public InteractEvent interactEvent;
   public CloseListener closeListener;
   public ClickListener clickListener;
   public TeleportListener teleportListener;
   /**
    * Keyed by player UUID and created in onEnable; reloadMessages cancels every entry's task and
    * empties it when neither hand option is on.
    */
   private HashMap<UUID,PlayerData> dataMap; //Data
   /**
    * Keyed by the lowercase egg identifier and replaced by a new map on every loadEggs call, so a
    * reference taken earlier keeps pointing at the old map.
    */
   private HashMap<String, EggData> eggsMap; //Eggs loaded
   public ItemStack eggBase; //Base egg item
   /**
    * The first name is tried for newer servers and the second for legacy ones; onEnable builds
    * eggBase differently depending on which one was found.
    */
   public Material eggMaterial = LocalUtils.findMaterial("PLAYER_HEAD", "SKULL_ITEM");
   /**
    * loadEggs closes every viewer of these inventories before replacing the map, so no one keeps
    * editing an inventory that is no longer tracked.
    */
   private HashMap<String, Inventory> editMap = new HashMap<>(); //Edit inventories
   public boolean loadingEggs = false; //True while eggs are being loaded
   /**
    * Chosen in reloadMessages from the hand options and stays null when neither hand is enabled.
    */
   public HandleEgg handleEgg = null; //Handles eggs held in the configured hand(s)
   public List<String> disabledWorlds;
   public boolean debugMode = false;
   /**
    * worldGuardSupport only records that the WorldGuard plugin exists; worldGuardSupportEnabled
    * also requires Options.WorldGuard.Enabled; the third value is returned when a region applies
    * but the custom flag does not decide.
    */
   public boolean worldGuardSupport, worldGuardSupportEnabled, defaultHatchFlagIfNotSelectedSpawn;

   @Override
   public void onLoad(){
      //WorldGuard hooking
      worldGuardSupport = getServer().getPluginManager().getPlugin("WorldGuard") != null;
      // Bukkit calls onLoad for every plugin before any onEnable, so the custom flag is registered
      // before WorldGuard starts using its flags.
      if(worldGuardSupport) {
         LocalUtils.logp("WorldGuard found! Registering custom flag(s)..");
         WorldGuardUtils.registerFlags(this);
      }
   }

   @Override
   public void onEnable() {
      instance = this;
      // Without NBTAPI the plugin disables itself and returns; disablePlugin triggers onDisable,
      // which only closes inventories and so does not depend on the managers that were never
      // created.
      if(!Bukkit.getPluginManager().isPluginEnabled("NBTAPI")) {
         LocalUtils.loge("================================================================================");
         LocalUtils.loge("This plugin requires NBTAPI. It's needed for this plugin to work.");
         LocalUtils.loge("NBTAPI couldn't be found in your server. Disabling plugin..");
         LocalUtils.loge("Download latest version of NBTAPI in https://marcoventura.example/NBTAPI");
         LocalUtils.loge("Please install NBTAPI to use this plugin or it won't work.");
         LocalUtils.loge("For more questions join us on https://marcoventura.example/discord");
         LocalUtils.loge("================================================================================");
         Bukkit.getPluginManager().disablePlugin(this);
         return;
      }
      AlonsoUtils.sendEnableText(this);
      AlonsoUtils.isSupported();
      //Plugin data
      dataMap = new HashMap<>();
      //Managers set
      pluginUtils = new AlonsoUtils.PluginUtils(this);
      // Must be created before any getFiles call, and every later step in onEnable reads
      // configuration through it.
      fileManager = new FileManager(this);
      //Base eggs
      if(eggMaterial.name().equals("PLAYER_HEAD")) {
         eggBase = new ItemStack(eggMaterial);
      }else{
         eggBase = new ItemStack(eggMaterial,1,(short)3);
      }
      //Updating config
      updateConfiguration();
      //Fixing eggs
      fixEggsIdentifiers();
      //Reloading options
      reloadMessages();
      //Command
      List<String> aliases = getFiles().getConfig().get().getStringList("Options.Aliases").stream()
            .map(s -> s.replace(" ", "").trim()).filter(s -> !s.isEmpty()).collect(Collectors.toList());
      mainCommand = new MainCommand(this, "bettereggs", aliases);
      //Get managers
      messages = new Messages(this);
      permissions = new Permissions(this);
      //Register listeners
      connectionListener = new ConnectionListener(this);
      interactEvent = new InteractEvent(this);
      closeListener = new CloseListener(this);
      clickListener = new ClickListener(this);
      teleportListener = new TeleportListener(this);
      //Load eggs
      loadEggs();
      //Metrics
      if (bStatsID != 0) {
         // Each SimplePie supplier is evaluated when metrics are sent, so it reports the hook
         // state at that time rather than at startup.
         Metrics metrics = new Metrics(this, bStatsID);
         metrics.addCustomChart(new SimplePie("serverType", () -> LocalUtils.firstCase(AlonsoUtils.serverType.name())));
         metrics.addCustomChart(new SimplePie("protocolLibHooked", () -> pluginUtils.isProtocolLibSupported() ? "Yes" : "No"));
         metrics.addCustomChart(new SimplePie("placeholderapi_hooked", () -> pluginUtils.isPlaceholderApiSupported() ? "Yes" : "No"));
         metrics.addCustomChart(new SimplePie("nbtapi_hooked", () -> pluginUtils.isNbtApiSupported() ? "Yes" : "No"));
         // Added 1200 ticks after enable; the chart counts every other enabled plugin whose author
         // list contains the same author name, each with value 1, and excludes this plugin by
         // name.
         Bukkit.getScheduler().runTaskLater(this, () -> {
            metrics.addCustomChart(new AdvancedPie("plugins_from_marcoventura", () -> {
               Map<String, Integer> pluginsFromSelneBex = new HashMap<>();
               for (Plugin registeredPlugin : getServer().getPluginManager().getPlugins()) {
                  if (registeredPlugin.getDescription().getAuthors().contains("MarcoVentura") && !registeredPlugin.getName().equalsIgnoreCase(getDescription().getName())) {
                     pluginsFromSelneBex.put(registeredPlugin.getName(), 1);
                  }
               }
               return pluginsFromSelneBex;
            }));
         }, 60 * 20L); // 60 seconds * 20 ticks/second = 1200
      }
      //Updater
      if(getFiles().getConfig().get().getBoolean("Updates.Check-updates",true)) {
         // Notify defaults to true, while permission and message fall back to null when absent
         // from the configuration.
         updater = new AlonsoUtils.Updater(this,resourceID,getFiles().getConfig().get().getBoolean("Updates.Notify-updates",true),getFiles().getConfig().get().getString("Updates.Permission",null),getFiles().getConfig().get().getString("Updates.Message",null));
      }
      //Start tasks for online players
      for(Player player : getServer().getOnlinePlayers()) {
         connectionListener.startTask(player);
      }
   }

   //Rename egg identifiers with capital letters to lowercase
   private void fixEggsIdentifiers() {
      // Renaming is done in two passes, collecting first and applying afterwards, so the key set
      // is never changed while it is being iterated.
      ConfigurationSection eggsSection = getFiles().getEggs().get().getConfigurationSection("Eggs");
      boolean modified = false;
      List<String> toRemove = new ArrayList<>();
      HashMap<String,ConfigurationSection> toUpdate = new HashMap<>();
      //Collect eggs to rename
      if(eggsSection != null) {
         for (String identifier : eggsSection.getKeys(false)) {
            // Example: "Dragon" is queued for removal and its section is queued under "dragon"; if
            // both "Dragon" and "DRAGON" exist, the later one put into toUpdate replaces the
            // earlier.
            if(!identifier.equals(identifier.toLowerCase())) {
               toRemove.add(identifier);
               ConfigurationSection eggSection = eggsSection.getConfigurationSection(identifier);
               toUpdate.put(identifier.toLowerCase(),eggSection);
               modified = true;
            }
         }
      }
      //Save eggs
      if(modified) {
         // Old keys are cleared before the lowercase ones are written, and the file is saved only
         // when at least one rename happened.
         for(String s : toRemove) eggsSection.set(s,null);
         for(Map.Entry<String,ConfigurationSection> entry : toUpdate.entrySet()) eggsSection.set(entry.getKey(),entry.getValue());
         getFiles().getEggs().save();
      }
   }

   /**
    * Rebuilds eggsMap from eggs.yml; loadingEggs is true for the whole rebuild so other code can
    * tell a reload is in progress.
    */
   public void loadEggs() {
      //Mark eggs as loading
      loadingEggs = true;
      //Close edit inventories
      if(!editMap.isEmpty()){
         for(Inventory inventory : editMap.values()){
            // Viewers are closed before editMap is replaced, because afterwards those inventories
            // are no longer reachable through getEditMap.
            for(HumanEntity viewer : inventory.getViewers()) viewer.closeInventory();
         }
      }
      //Clear data
      eggsMap = new HashMap<>();
      editMap = new HashMap<>();
      //Eggs load
      ConfigurationSection eggsSection = getFiles().getEggs().get().getConfigurationSection("Eggs");
      for(String eggIdentifier : eggsSection.getKeys(false)){
         ConfigurationSection eggSection = eggsSection.getConfigurationSection(eggIdentifier);
         // Enabled defaults to false, so an egg section without that key is skipped.
         if(eggSection.getBoolean("Enabled", false)) {
            EggData eggData = loadEgg(eggSection);
            if(eggData == null){
               LocalUtils.logp("Egg '"+eggSection.getName()+"' couldn't be loaded. Skipping..");
               continue;
            }
            // Stored under the section name, which loadEgg has already required to be lowercase.
            eggsMap.put(eggSection.getName(),eggData);
            LocalUtils.logp("Egg '"+eggSection.getName()+"' successfully enabled!");
         }else{
            LocalUtils.logp("Egg '"+eggIdentifier+"' is not enabled in eggs.yml. Skipping..");
         }
      }
      loadingEggs = false;
   }

   /**
    * Builds an EggData from one egg section, or returns null when the identifier has capitals or
    * when both the item and command lists end up empty.
    */
   public EggData loadEgg(ConfigurationSection eggSection) {
      if(!eggSection.getName().equals(eggSection.getName().toLowerCase())){
         LocalUtils.logp("Egg couldn't be loaded. Egg identifier MUST be in lowercase! Skipping..");
         return null;
      }
      LocalUtils.logp("Egg '"+eggSection.getName()+"' is enabled in eggs.yml. Loading..");
      // Unchecked cast; the Items entry is read directly as a list of ItemStack.
      List<ItemStack> lootList = (List<ItemStack>) eggSection.get("Items");
      List<CommandData> commandsList = new ArrayList<>();
      // 54 is the slot count of a six-row inventory; with 54 or more items the list is cut to 54
      // and commands are not read at all, so commandsList stays empty.
      if(lootList.size()>=54){
         LocalUtils.logp("Egg '"+eggSection.getName()+"' has more than 54 items. Using first 54 and ignoring commands..");
         lootList = lootList.subList(0,54);
      }else{
         if(eggSection.contains("Commands")){
            List<String> commandsListStrings = eggSection.getStringList("Commands");
            if(!commandsListStrings.isEmpty()) {
               for(String commandString : commandsListStrings) {
                  if(!commandString.isEmpty()){
                     // An entry like "&aPrize|say hi" gives the colorized display name "&aPrize"
                     // and the command "say hi"; with three parts "a|b|c" only "b" becomes the
                     // command.
                     String[] parts = commandString.split("\\|");
                     String displayname, command;
                     if(parts.length >= 2){
                        displayname = LocalUtils.colorize(parts[0]);
                        command = parts[1];
                     }else{
                        // Entries without a pipe use the whole text as the command and a fixed
                        // colorized placeholder as the display name.
                        displayname = LocalUtils.colorize("&5&l&kMarcoVentura");
                        command = parts[0];
                     }
                     commandsList.add(new CommandData(displayname,command));
                  }
               }
            }
         }

         //Check if max 54
         if(!commandsList.isEmpty()){
            // Example: 50 items and 6 commands exceed 54, so allowedCommands is 4 and the last 2
            // commands are dropped.
            if((lootList.size()+ commandsList.size())>54) {
               int allowedCommands = 54-lootList.size();
               LocalUtils.logp("Egg '"+eggSection.getName()+"' has more than 54 rewards including commands. Ignoring "+(commandsList.size()-allowedCommands)+" commands..");
               commandsList = commandsList.subList(0,allowedCommands);
            }
         }else{
            LocalUtils.logp("Egg '"+eggSection.getName()+"' doesn't have commands defined. Skipping..");
         }
      }
      // An egg with neither items nor commands is not loaded.
      if(lootList.isEmpty() && commandsList.isEmpty()){
         LocalUtils.logp("Loot for egg '"+eggSection.getName()+"' is empty. Skipping..");
         return null;
      }
      LocalUtils.logp("Loot for egg '"+eggSection.getName()+"' loaded! Items: "+lootList.size()+" | Commands: "+commandsList.size());
      String name = eggSection.getString("Name", "Unnamed Egg");
      String guiDisplayname = LocalUtils.colorize(eggSection.getString("Gui-displayname", "&4&lUnnamed Egg"));
      String lootTitle = LocalUtils.colorize(getFiles().getConfig().get().getString("Messages.Loot.Loot-title", "&8{EGG}'s loot"));
      String notReadyDisplayname = LocalUtils.colorize(eggSection.getString("Not-ready.Displayname", "&c&lUnnamed Egg &7({REMAINING})"));
      List<String> notReadyLore = LocalUtils.colorize(eggSection.getStringList("Not-ready.Lore"));
      String readyDisplayname = LocalUtils.colorize(eggSection.getString("Ready.Displayname", "&c&lUnnamed Egg &7(Ready to hatch)"));
      List<String> readyLore = LocalUtils.colorize(eggSection.getStringList("Ready.Lore"));
      String permission = eggSection.getString("Permission","none");
      // "none" in any letter case means no permission is required, stored as null.
      if(permission.equalsIgnoreCase("none")) permission = null;
      boolean autoHatch = eggSection.getBoolean("Auto-hatch",true);
      // Blocks is never below 1, so a configured 0 or a negative value becomes 1.
      int blocks = Math.max(1,eggSection.getInt("Blocks",500));
      // Both amounts are capped at the item count; with 3 items, Min-amount 5 becomes 3 and
      // Max-amount 0 becomes 1, and with 0 items min is 0 while max is still 1.
      int minAmount = Math.max(0,Math.min(lootList.size(),eggSection.getInt("Min-amount",1)));
      int maxAmount = Math.max(1,Math.min(lootList.size(),eggSection.getInt("Max-amount",2)));
      List<String> textures = eggSection.getStringList("Textures");
      String noPermission = LocalUtils.colorize(eggSection.getString("Messages.No-permission"));
      String lootNothing = LocalUtils.colorize(eggSection.getString("Messages.Open-nothing"));
      String lootItems = LocalUtils.colorize(eggSection.getString("Messages.Open-reward"));
      // When no textures are configured a built-in texture value is added, so textures.get(0)
      // below always has an element.
      if(textures.isEmpty()) textures.add("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZmMyNzEwNTI3MTllZjY0MDc5ZWU4YzE0OTg5NTEyMzhhNzRkYWM0YzI3Yjk1NjQwZGI2ZmJkZGMyZDZiNWI2ZSJ9fX0=");
      // The sample head shown in menus uses the GUI display name, no lore, and only the first
      // texture.
      ItemStack eggSample = ItemUtils.buildHead(guiDisplayname, null,textures.get(0));
      // Every EggData receives the same eggBase instance created in onEnable.
      return new EggData(eggSection.getName(),name,lootTitle,notReadyDisplayname,notReadyLore,readyDisplayname,readyLore,permission,textures,autoHatch,blocks,minAmount,maxAmount,lootList,commandsList,eggBase,eggSample,noPermission,lootNothing,lootItems);
   }

   @Override
   public void onDisable() {
      // Closes plugin menus before the plugin goes away.
      closeInventories();
      AlonsoUtils.sendDisableText();
   }

   public void closeInventories() {
      //Close view inventories
      for(Player onlinePlayer : getServer().getOnlinePlayers()) {
         try{
            // Only views whose top inventory holder is a BetterEggsHolder are closed; if reading
            // the open view throws, the inventory is closed anyway.
            if(onlinePlayer.getOpenInventory().getTopInventory().getHolder() instanceof BetterEggsHolder){
               onlinePlayer.closeInventory();
            }
         }catch(Throwable err) {
            onlinePlayer.closeInventory();
         }
      }
   }

   @Override
   public BetterEggs getMain() {
      return this;
   }

   /**
    * Reads the runtime options from config.yml and chooses the egg handler; runs in onEnable and
    * can be called again to apply configuration changes.
    */
   public void reloadMessages() {
      debugMode = getFiles().getConfig().get().getBoolean("Options.Debug-mode", false);
      // The hook can only be enabled when WorldGuard was present at load time; otherwise the
      // config value is ignored and the hook is forced off.
      if(worldGuardSupport){
         worldGuardSupportEnabled = getFiles().getConfig().get().getBoolean("Options.WorldGuard.Enabled", false);
         if(worldGuardSupportEnabled){
            LocalUtils.logp("WorldGuard has been found and hook is enabled! Checking WorldGuard regions..");
         }else{
            LocalUtils.logp("WorldGuard has been found but hook is disabled! Ignoring WorldGuard regions..");
         }
      }else{
         worldGuardSupportEnabled = false;
         LocalUtils.logp("WorldGuard hasn't been found! Ignoring WorldGuard regions..");
      }
      defaultHatchFlagIfNotSelectedSpawn = getFiles().getConfig().get().getBoolean("Options.WorldGuard.Default-flag",true);
      disabledWorlds = getFiles().getConfig().get().getStringList("Options.Disabled-worlds");
      boolean mainHand = getFiles().getConfig().get().getBoolean("Options.Main-hand", false);
      boolean offHand = getFiles().getConfig().get().getBoolean("Options.Off-hand", false);
      //Determine hand to handle
      if(!(mainHand || offHand)){
         handleEgg = null;
         // With both hand options off, every per-player task is cancelled and the data map
         // cleared, so no egg progress keeps being tracked.
         if(!getDataMap().isEmpty()){
            for(PlayerData playerData : getDataMap().values()){
               playerData.cancelTask();
            }
            getDataMap().clear();
         }
      }else{
         // On 1.8 servers the main-hand handler is created with an extra true argument whichever
         // hand options are on.
         if(pluginUtils.isV1_8()) {
            LocalUtils.logp("Enabling compatibility for v1.8.x!");
            handleEgg = new HandleEggMainHand(this,true);
         }else {
            // Both options on selects the two-hand handler; otherwise the single enabled hand
            // decides.
            if(offHand && mainHand){
               LocalUtils.logp("Enabling compatibility for both hands..");
               handleEgg = new HandleEggBothHand(this);
            }else if(offHand){
               LocalUtils.logp("Enabling compatibility for off hand..");
               handleEgg = new HandleEggOffHand(this);
            }else{
               LocalUtils.logp("Enabling compatibility for main hand..");
               handleEgg = new HandleEggMainHand(this);
            }
         }
      }
   }

   //Getters
   public static BetterEggs getInstance() {
      return instance;
   }

   public HashMap<UUID, PlayerData> getDataMap() {
      return dataMap;
   }

   public HashMap<String, EggData> getEggsMap() {
      return eggsMap;
   }

   public HashMap<String, Inventory> getEditMap() {
      return editMap;
   }

   /**
    * Written as the config file header, but only when updateConfiguration added or changed at
    * least one value.
    */
   private final String HEADER = "                ___      _   _           ___                                Our plugins: https://marcoventura.example/plugins\n"
         +
         "               | _ ) ___| |_| |_ ___ _ _| __|__ _ __ _ ___                  Support server: https://marcoventura.example/discord\n"
         +
         "               | _ \\/ -_)  _|  _/ -_) '_| _|/ _` / _` (_-<                  Youtube: https://marcoventura.example/play\n"
         +
         "               |___/\\___|\\__|\\__\\___|_| |___\\__, \\__, /__/                  Test server: plugins.marcoventura.example\n"
         +
         "                            by MarcoVentura |___/|___/                      Twitch: https://marcoventura.example/twitch\n"
         +
         "          Considering donating? https://marcoventura.example/donate             Thanks for using my plugin! <3\n"
         +
         " ======================================================================================================================================\n"
         +
         " |              Downloaded this jar in a server setup? Tell the author he is NOT allowed to upload someone else work!                 |\n"
         +
         " |   Update to latest version as soon as possible. Support WON'T be given when using old versions. Specially from downloaded setups.  |\n"
         +
         " | Remember: Support is only provided for .jar files downloaded DIRECTLY from spigotmc.org! Other files will be considered as invalid |\n"
         +
         " |        as they are NOT the same .jar file the developer (me) uploaded and I cannot guarantee that the file is safe or not.         |\n"
         +
         " |                   If you have issues with setup configs. Tell the setup author to update his config file.                          |\n"
         +
         " ======================================================================================================================================";

   /**
    * Adds each missing default key to config.yml and saves once at the end; does nothing when
    * Updates.Auto-update-configuration is false.
    */
   private void updateConfiguration() {
      if(getFiles().getConfig().get().getBoolean("Updates.Auto-update-configuration", true)) {
         boolean updated = false;
         // The call is placed before "|| updated" so it always runs; written the other way,
         // short-circuiting would skip every addConfig after the first key that was added.
         updated = addConfig(getFiles().getConfig().get(),"Updates.Auto-update-configuration",true) || updated;
         updated = addConfig(getFiles().getConfig().get(),"Messages.Edit.Max-items-commands","&cLoot can include up to 54 rewards. Loading the first 54 (including items and commands).") || updated;
         updated = addConfig(getFiles().getConfig().get(),"Messages.Toggle-hatch.Enabled","&aAuto-hatch option has been enabled for {EGG}. Enable this egg using /bettereggs toggle {EGG}") || updated;
         updated = addConfig(getFiles().getConfig().get(),"Messages.Toggle-hatch.Disabled","&cAuto-hatch option has been disabled for {EGG}. Enable this egg using /bettereggs toggle {EGG}") || updated;
         updated = addConfig(getFiles().getConfig().get(),"Options.Debug-mode",false) || updated;
         updated = addConfig(getFiles().getConfig().get(),"Options.Aliases", Arrays.asList("beggs","betteregg")) || updated;
         updated = addConfig(getFiles().getConfig().get(),"Messages.Help.Admin", Arrays.asList(
               "&4 /bettereggs create <egg-identifier> [blocks] &f- &cCreate new egg",
               "&4 /bettereggs edit <egg-identifier> &f- &cEdit egg loot",
               "&4 /bettereggs togglehatch <egg-identifier> &f- &cToggle auto-hatch status",
               "&4 /bettereggs loot <egg-identifier> &f- &cOpen egg loot",
               "&4 /bettereggs give <player> <egg-identifier> [blocks] &f- &cGive egg to player",
               "&4 /bettereggs eggs &f- &cCheck eggs status",
               "&4 /bettereggs toggle <egg-identifier> &f- &cToggle egg status",
               "&4 /bettereggs reload &f- &cReload configuration"
         )) || updated;
         updated = addConfig(getFiles().getConfig().get(),"Messages.Help.User", Arrays.asList("&4 /bettereggs loot &f- &cCheck egg loot you are holding")) || updated;
         updated = addConfig(getFiles().getConfig().get(),"Messages.Delete.Egg-deleted","&cEgg '{EGG}' successfully deleted!") || updated;
         updated = addConfig(getFiles().getConfig().get(),"Messages.Delete.Cannot-delete-enabled","&cThis egg seems to be enabled. You cannot delete enabled eggs. Disable it first with the command /bettereggs toggle {EGG}") || updated;
         updated = addConfig(getFiles().getConfig().get(),"Messages.Delete.Invalid-egg","&cThis egg doesn't seem to exist. Create it first with /bettereggs create {EGG}") || updated;
         updated = addConfig(getFiles().getConfig().get(),"Messages.Invalid-amount","&cAmount must be a valid positive amount higher than 0!") || updated;
         String updateMessage = getFiles().getConfig().get().getString("Updates.Message","Thanks for downloading my plugin! Please, respect my work. Don't decompile..");
         // Example: a message starting with "&3[BetterBackpacks]" is rewritten with the
         // "&4[BetterEggs]" prefix and counts as an update.
         if(updateMessage.startsWith("&3[BetterBackpacks]")) {
            updateMessage = updateMessage.replace("&3[BetterBackpacks]","&4[BetterEggs]");
            getFiles().getConfig().get().set("Updates.Message",updateMessage);
            updated = true;
         }
         updated = addConfig(getFiles().getConfig().get(),"Options.Allow-gliding",true) || updated;
         updated = addConfig(getFiles().getConfig().get(),"Options.WorldGuard.Warning", Arrays.asList(
               "Enabled:",
               " Should the plugin check WorldGuard regions? I recommend to not enable this feature unless IT IS necessary.",
               " This plugin makes a check every second so it MIGHT impact in your server performance. If so, please disable and",
               " use only Disabled-worlds feature. If disabled WorldGuard regions and flags will be ignored!",
               "Default flag:",
               " This is the default behavior if the flag is not specified BUT you are inside in a WorldGuard region.",
               "  true - Players can hatch eggs.",
               "  false - Players cannot hatch eggs."
         )) || updated;
         updated = addConfig(getFiles().getConfig().get(),"Options.WorldGuard.Enabled",false) || updated;
         updated = addConfig(getFiles().getConfig().get(),"Options.WorldGuard.Default-flag",true) || updated;
         updated = addConfig(getFiles().getConfig().get(),"Permissions.Glid","none") || updated;

         // The file is saved only when at least one value was added or rewritten, so an up-to-date
         // configuration is left untouched.
         if(updated){
            getFiles().getConfig().get().options().header(HEADER);
            getFiles().getConfig().save();
         }
         LocalUtils.log(AlonsoUtils.second+"[Auto-update] §7Configuration is up-to-date!");
      }else{
         LocalUtils.logp("Configuration auto-update is not enabled!");
      }
   }

   /**
    * Writes the default only when the path is absent and returns whether it did, so existing user
    * values are never overwritten.
    */
   private boolean addConfig(FileConfiguration configuration, String path, Object object) {
      if(!configuration.contains(path)){
         configuration.set(path,object);
         LocalUtils.log(AlonsoUtils.second+"[Auto-update] §7Adding default configuration in path: "+AlonsoUtils.first+path);
         return true;
      }
      return false;
   }

   @Override
   public AlonsoUtils.PluginUtils getPluginUtils() {
      return pluginUtils;
   }

   @Override
   public FileManager getFiles() {
      return fileManager;
   }

   @Override
   public JavaPlugin getPlugin() {
      return this;
   }

   /**
    * Returns true when the hook is off or the player stands in no region; inside regions the
    * custom flag decides and, failing that, defaultHatchFlagIfNotSelectedSpawn.
    */
   public boolean canHatchEggs(Player player){
      if(worldGuardSupportEnabled){
         IWrappedFlag<?> flag = null;
         WrappedState state = null;
         Set<IWrappedRegion> regions = WorldGuardWrapper.getInstance().getRegions(player.getLocation());
         if(!regions.isEmpty()){
            // Only the flags that apply at the player's location are queried, and they are scanned
            // for the plugin's own flag by name.
            Map<IWrappedFlag<?>, Object> flags = WorldGuardWrapper.getInstance().queryApplicableFlags(player, player.getLocation());
            if(!flags.isEmpty()){
               for(Map.Entry<IWrappedFlag<?>, Object> entry : flags.entrySet()){
                  if(debugMode) Bukkit.broadcastMessage("§c["+player.getName()+"] §bChecking spawn flag '"+entry.getKey().getName()+"' with value: §6"+entry.getValue().toString());
                  if(entry.getKey().getName().equals("bettereggs-can-hatch")){
                     flag = entry.getKey();
                     // The flag's value must be a WrappedState; any other value makes the method
                     // return the default right away.
                     if(entry.getValue() instanceof WrappedState){
                        state = ((WrappedState)entry.getValue());
                        break;
                     }
                     return defaultHatchFlagIfNotSelectedSpawn;
                  }
               }
               // A null state here means the custom flag was not among the applicable flags, so
               // the configured default is used.
               if(state == null){
                  if(debugMode) Bukkit.broadcastMessage("§c["+player.getName()+"] §eValue of '"+"bettereggs-can-hatch"+"' flag is: §a"+state);
                  return defaultHatchFlagIfNotSelectedSpawn;
               }else{
                  if(debugMode) Bukkit.broadcastMessage("§c["+player.getName()+"] §eValue of '"+"bettereggs-can-hatch"+"' flag is: §a"+state+" §eName: §a"+flag.getName()+" §etoString: §a"+flag.toString()+" §2Class name: §b"+state.getClass().getName());
                  // Only ALLOW permits hatching; any other state returns false.
                  return state == WrappedState.ALLOW;
               }
            }else{
               if(debugMode) Bukkit.broadcastMessage("§c["+player.getName()+"] §eValue of '"+"bettereggs-can-hatch"+"' flag is: §a"+state+" §cNo flags selected specified for the regions.");
               return defaultHatchFlagIfNotSelectedSpawn;
            }
         }else{
            return true; //Outside a region
         }
      }else{
         return true; //WorldGuard hook disabled
      }
   }

}
