package com.selnebex.bettereggs;

import com.selnebex.bettereggs.commands.MainCommand;
import com.selnebex.bettereggs.handleegg.HandleEgg;
import com.selnebex.bettereggs.handleegg.HandleEggBothHand;
import com.selnebex.bettereggs.handleegg.HandleEggMainHand;
import com.selnebex.bettereggs.handleegg.HandleEggOffHand;
import com.selnebex.bettereggs.listeners.ClickListener;
import com.selnebex.bettereggs.listeners.CloseListener;
import com.selnebex.bettereggs.listeners.ConnectionListener;
import com.selnebex.bettereggs.listeners.InteractEvent;
import com.selnebex.bettereggs.listeners.TeleportListener;
import com.selnebex.bettereggs.metrics.Metrics;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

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

public class BetterEggs extends JavaPlugin implements AlonsoUtils.AlonsoPlugin {

    private static BetterEggs instance;
    private AlonsoUtils.PluginUtils pluginUtils;
    private FileManager fileManager;
    private AlonsoUtils.Updater updater = null;

    public MainCommand mainCommand;
    public Messages messages;
    public Permissions permissions;

    /**
     * Passed to Metrics; 0 skips metrics setup.
     */
    private int bStatsID = 8654;
    /**
     * Passed to the updater when update checks are enabled.
     */
    private String resourceID = "83213";
    public ConnectionListener connectionListener;
    public InteractEvent interactEvent;
    public CloseListener closeListener;
    public ClickListener clickListener;
    public TeleportListener teleportListener;
    private HashMap<UUID,PlayerData> dataMap;
    private HashMap<String,EggData> eggsMap;
    public ItemStack eggBase;
    public Material eggMaterial = LocalUtils.findMaterial("PLAYER_HEAD", "SKULL_ITEM");
    private HashMap<String,Inventory> editMap = new HashMap<>();

    public boolean loadingEggs = false;
    /**
     * Null while neither hand option is enabled.
     */
    public HandleEgg handleEgg = null;
    public List<String> disabledWorlds;
    public boolean debugMode = false;

    @Override
    public void onEnable() {
        // Plugin startup logic
        AlonsoUtils.sendEnableText(this);
        AlonsoUtils.isSupported();
        instance = this;
        // Must exist before reloadMessages, which may read and clear this map.
        dataMap = new HashMap<>();
        pluginUtils = new AlonsoUtils.PluginUtils(this);

        fileManager = new FileManager(this);
        // Legacy servers have no PLAYER_HEAD material; there the player head is SKULL_ITEM with
        // data value 3.
        if(eggMaterial.name().equals("PLAYER_HEAD")) {
            eggBase = new ItemStack(eggMaterial);
        } else {
            eggBase = new ItemStack(eggMaterial, 1, (short) 3);
        }

        // Runs before any config read so the defaults it adds (aliases, debug mode, messages) are
        // present for the steps below.
        updateConfiguration();
        // Must run before loadEggs, because loadEgg rejects identifiers that are not lower case.
        fixEggsIdentifiers();

        // Startup commands and listeners
        reloadMessages();

        // Spaces are stripped from each alias and empty aliases are dropped.
        List<String> aliases = getFiles().getConfig().get().getStringList("Options.Aliases").stream().map(s -> s.replace(" ", "").trim())
                .filter(s -> !s.isEmpty()).collect(Collectors.toList());

        mainCommand = new MainCommand(this, "bettereggs", aliases);
        messages = new Messages(this);
        permissions = new Permissions(this);

        connectionListener = new ConnectionListener(this);
        interactEvent = new InteractEvent(this);
        closeListener = new CloseListener(this);
        clickListener = new ClickListener(this);
        teleportListener = new TeleportListener(this);

        loadEggs();

        // Intializing bStats
        if (bStatsID != 0) {
            Metrics metrics = new Metrics(this, bStatsID);

            metrics.addCustomChart(new Metrics.SimplePie("serverType", () -> LocalUtils.firstCase(AlonsoUtils.serverType.toString())));
            metrics.addCustomChart(new Metrics.SimplePie("protocolLibHooked", () -> pluginUtils.isProtocolLibSupported() ? "Yes" : "No"));
            metrics.addCustomChart(new Metrics.SimplePie("placeholderapi_hooked", () -> pluginUtils.isPlaceholderApiSupported() ? "Yes" : "No"));
            metrics.addCustomChart(new Metrics.SimplePie("nbtapi_hooked", () -> pluginUtils.isNbtApiSupported() ? "Yes" : "No"));

            /* 1200 ticks (1 minute) */
            Bukkit.getScheduler().runTaskLater(this, () -> {
                metrics.addCustomChart(new Metrics.AdvancedPie("plugins_from_exampleauthor", () -> {
                    Map<String, Integer> pluginsFromSelneBex = new HashMap<>();
                    for (Plugin registeredPlugin : getServer().getPluginManager().getPlugins()) {
                        if (registeredPlugin.getDescription().getAuthors().contains("ExampleAuthor")) {
                            // This plugin itself is excluded from the count, matching its name
                            // case-insensitively.
                            if (!registeredPlugin.getName().equalsIgnoreCase(getDescription().getName())) {
                                pluginsFromSelneBex.put(registeredPlugin.getName(), 1);
                            }
                        }
                    }
                    return pluginsFromSelneBex;
                }));
            }, 1200L);
        }

        // Load updater
        if (getFiles().getConfig().get().getBoolean("Updates.Check-updates", true)) {
            updater = new AlonsoUtils.Updater(this, resourceID, getFiles().getConfig().get().getBoolean("Updates.Notify-updates", true),
                    getFiles().getConfig().get().getString("Updates.Permission", null),
                    getFiles().getConfig().get().getString("Updates.Message", null));
        }

        // Players already online when the plugin enables get the same per-player task that the
        // connection listener starts.
        for (Player player : getServer().getOnlinePlayers()) {
            connectionListener.startTask(player);
        }
    }

    private void fixEggsIdentifiers() {
        ConfigurationSection eggsSection = getFiles().getEggs().get().getConfigurationSection("Eggs");
        boolean modified = false;
        List<String> toRemove = new ArrayList<>();
        HashMap<String, ConfigurationSection> toUpdate = new HashMap<>();

        // Mixed-case keys are collected first and changed afterwards, so the key set is not edited
        // while it is being walked. The file is saved only if something was renamed.
        if (eggsSection != null) {
            for (String identifier : eggsSection.getKeys(false)) {
                if (!identifier.equals(identifier.toLowerCase())) {
                    toRemove.add(identifier);
                    ConfigurationSection eggSection = eggsSection.getConfigurationSection(identifier);
                    toUpdate.put(identifier.toLowerCase(), eggSection);
                    modified = true;
                }
            }
        }


        if (modified) {
            // Old keys are removed before the lower-case copies are written. Each section object
            // was captured above, so its contents survive the removal.
            for (String s : toRemove) {
                eggsSection.set(s, null);
            }

            for (Map.Entry<String, ConfigurationSection> entry : toUpdate.entrySet()) {
                eggsSection.set(entry.getKey(), entry.getValue());
            }

            getFiles().getEggs().save();
        }
    }

    public void loadEggs() {
        // Stays true for the whole reload and is reset at the end.
        this.loadingEggs = true;
        // Viewers of edit inventories are closed before the maps are replaced, so no one keeps
        // editing an inventory that is no longer tracked.
        if(!this.editMap.isEmpty()) {
            for(Inventory inventory : editMap.values()) {
                for(HumanEntity viewer : inventory.getViewers()) {
                    viewer.closeInventory();
                }
            }
        }

        this.eggsMap = new HashMap<>();
        this.editMap = new HashMap<>();
        ConfigurationSection eggsSection = getFiles().getEggs().get().getConfigurationSection("Eggs");
        for(String eggIdentifier : eggsSection.getKeys(false)) {
            ConfigurationSection eggSection = eggsSection.getConfigurationSection(eggIdentifier);
            if(eggSection.getBoolean("Enabled", false)) {
                //Egg enabled check loot
                EggData eggData = loadEgg(eggSection);
                if (eggData == null) {
                    LocalUtils.logp("Egg '"+eggSection.getName()+"' couldn't be loaded. Skipping..");
                    continue;
                }
                eggsMap.put(eggSection.getName(), eggData);
                LocalUtils.logp("Egg '"+eggSection.getName()+"' successfully enabled!");
            } else {
                LocalUtils.logp("Egg '"+eggIdentifier+"' is not enabled in eggs.yml. Skipping..");
            }
        }
        this.loadingEggs = false;
    }

    public EggData loadEgg(ConfigurationSection eggSection) {
        // loadEgg is public, so it checks this rule itself and does not rely on fixEggsIdentifiers
        // having run.
        if (!eggSection.getName().equals(eggSection.getName().toLowerCase())) {
            LocalUtils.logp("Egg couldn't be loaded. Egg identifier MUST be in lowercase! Skipping..");
            return null;
        }
        LocalUtils.logp("Egg '"+eggSection.getName()+"' is enabled in eggs.yml. Loading..");
        // Items are read back as the list of ItemStacks stored under "Items".
        List<ItemStack> lootList = (List<ItemStack>) eggSection.get("Items");
        List<CommandData> commandsList = new ArrayList<>();

        // Exactly 54 items also skips commands, because no slot is left for them. Below 54,
        // commands fill the remaining slots.
        if (lootList.size() >= 54) {
            LocalUtils.logp("Egg '" + eggSection.getName() + "' has more than 54 items. Using first 54 and ignoring commands..");
            lootList = lootList.subList(0, 54);
        } else {
            //53 items max + commands
            if (eggSection.contains("Commands")) {
                List<String> commandsListStrings = eggSection.getStringList("Commands");
                if (!commandsListStrings.isEmpty()) {
                    for (String commandString : commandsListStrings) {
                        if (!commandString.isEmpty()) {
                            // Each entry is "displayname|command"; parts after the second are
                            // ignored. Without a pipe, the whole string is the command and a
                            // default display name is used. Java's split drops trailing empties,
                            // so "name|" is treated as the command "name".
                            String[] parts = commandString.split("\\|");
                            String displayname;
                            String command;
                            if (parts.length >= 2) {
                                displayname = LocalUtils.colorize(parts[0]);
                                command = parts[1];
                            } else {
                                displayname = LocalUtils.colorize("&5&l&kExampleAuthor");
                                command = parts[0];
                            }
                            commandsList.add(new CommandData(displayname, command));
                        }
                    }
                }
            }

            if (!commandsList.isEmpty()) {
                // Commands are cut to the free slots. For example, 50 items and 6 commands leaves
                // 4 allowed, so the last 2 commands are dropped.
                if (lootList.size() + commandsList.size() > 54) {
                    int allowedCommands = 54 - lootList.size();
                    LocalUtils.logp("Egg '" + eggSection.getName() + "' has more than 54 rewards including commands. Ignoring " + (commandsList.size() - allowedCommands) + " commands..");
                    commandsList = commandsList.subList(0, allowedCommands);
                }
            } else {
                LocalUtils.logp("Egg '" + eggSection.getName() + "' doesn't have commands defined. Skipping..");
            }
        }


        // An egg with neither items nor commands returns null and is not registered.
        if (!lootList.isEmpty() || !commandsList.isEmpty()) {
            LocalUtils.logp("Loot for egg '" + eggSection.getName() + "' loaded! Items: " + lootList.size() + " | Commands: " + commandsList.size());
        } else {
            LocalUtils.logp("Loot for egg '"+eggSection.getName()+"' is empty. Skipping..");
            return null;
        }

        String name = eggSection.getString("Name", "Unnamed Egg");
        String guiDisplayname = LocalUtils.colorize(eggSection.getString("Gui-displayname", "&4&lUnnamed Egg"));
        String lootTitle = LocalUtils.colorize(getFiles().getConfig().get().getString("Messages.Loot.Loot-title", "&8{EGG}'s loot"));
        String notReadyDisplayname = LocalUtils.colorize(eggSection.getString("Not-ready.Displayname", "&c&lUnnamed Egg &7({REMAINING})"));
        List<String> notReadyLore = LocalUtils.colorize(eggSection.getStringList("Not-ready.Lore"));
        String readyDisplayname = LocalUtils.colorize(eggSection.getString("Ready.Displayname", "&c&lUnnamed Egg &7(Ready to hatch)"));
        List<String> readyLore = LocalUtils.colorize(eggSection.getStringList("Ready.Lore"));
        String permission = eggSection.getString("Permission", "none");
        // "none" in any case means no permission is required, stored as null.
        if(permission.equalsIgnoreCase("none")) permission = null;
        boolean autoHatch = eggSection.getBoolean("Auto-hatch", true);
        // At least 1 block; the default is 500.
        int blocks = Math.max(1,eggSection.getInt("Blocks", 500));
        // Clamped to between 0 and the item count; commands are not counted. For example, 3 items
        // with Min-amount 5 gives 3.
        int minAmount = Math.max(0,Math.min(lootList.size(),eggSection.getInt("Min-amount", 1)));
        // At least 1, at most the item count. For example, 3 items with Max-amount 5 gives 3. With
        // no items the upper bound is 0, so the floor of 1 wins.
        int maxAmount = Math.max(1,Math.min(lootList.size(),eggSection.getInt("Max-amount", 2)));
        List<String> textures = eggSection.getStringList("Textures");
        String noPermission = LocalUtils.colorize(eggSection.getString("Messages.No-permission"));
        String lootNothing = LocalUtils.colorize(eggSection.getString("Messages.Open-nothing"));
        String lootItems = LocalUtils.colorize(eggSection.getString("Messages.Open-reward"));

        //Make sure at least there is one texture..
        if(textures.isEmpty()) {
            textures.add("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZmMyNzEwNTI3MTllZjY0MDc5ZWU4YzE0OTg5NTEyMzhhNzRkYWM0YzI3Yjk1NjQwZGI2ZmJkZGMyZDZiNWI2ZSJ9fX0=");
        }
        // The sample head uses the GUI display name and the first texture.
        ItemStack eggSample = ItemUtils.buildHead(guiDisplayname, null, textures.get(0));
        return new EggData(eggSection.getName(), name, lootTitle, notReadyDisplayname, notReadyLore, readyDisplayname, readyLore, permission, textures, autoHatch, blocks, minAmount, maxAmount, lootList, commandsList, eggBase, eggSample, noPermission, lootNothing, lootItems);
    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        closeInventories();
        AlonsoUtils.sendDisableText();
    }

    public void closeInventories() {
        for(Player player : getServer().getOnlinePlayers()) {
            try {
                // Only inventories held by BetterEggsHolder are closed. If reading the holder
                // throws, the inventory is closed anyway.
                if (player.getOpenInventory().getTopInventory().getHolder() instanceof BetterEggsHolder) {
                    player.closeInventory();
                }
            } catch (Throwable t) {
                player.closeInventory();
            }
        }
    }

    @Override
    public BetterEggs getMain() {
        return this;
    }

    public void reloadMessages() {
        debugMode = getFiles().getConfig().get().getBoolean("Options.Debug-mode",false);
        disabledWorlds = getFiles().getConfig().get().getStringList("Options.Disabled-worlds");
        boolean mainHand = getFiles().getConfig().get().getBoolean("Options.Main-hand", false);
        boolean offHand = getFiles().getConfig().get().getBoolean("Options.Off-hand", false);
        // With neither hand enabled, egg handling is off: every per-player task is cancelled and
        // all player data is dropped.
        if(!mainHand && !offHand) {
            handleEgg = null;
            if(!getDataMap().isEmpty()) {
                for(PlayerData data : getDataMap().values()) {
                    data.cancelTask();
                }
                getDataMap().clear();
            }
        } else if (getPluginUtils().isV1_8()) {
            LocalUtils.logp("Enabling compatibility for v1.8.x!");
            handleEgg = new HandleEggMainHand(this,true);
        } else if (offHand && mainHand) {
            LocalUtils.logp("Enabling compatibility for both hands..");
            handleEgg = new HandleEggBothHand(this);
        } else if (offHand) {
            LocalUtils.logp("Enabling compatibility for off hand..");
            handleEgg = new HandleEggOffHand(this);
        } else {
            LocalUtils.logp("Enabling compatibility for main hand..");
            handleEgg = new HandleEggMainHand(this);
        }
    }

    public static BetterEggs getInstance() {
        return instance;
    }

    public HashMap<UUID,PlayerData> getDataMap() {
        return dataMap;
    }

    public HashMap<String,EggData> getEggsMap() {
        return eggsMap;
    }

    public HashMap<String,Inventory> getEditMap() {
        return editMap;
    }

    private void updateConfiguration() {
        if (getFiles().getConfig().get().getBoolean("Updates.Auto-update-configuration", false)) {
            boolean updated = false;
            // The call sits left of || so it always runs; written as updated || addConfig(...),
            // later paths would be skipped once one was added.
            updated = addConfig(getFiles().getConfig().get(), "Updates.Auto-update-configuration", true) || updated;

            updated = addConfig(getFiles().getConfig().get(), "Messages.Edit.Max-items-commands", "&cLoot can include up to 54 rewards. Loading the first 54 (including items and commands).") || updated;

            updated = addConfig(getFiles().getConfig().get(), "Messages.Toggle-hatch.Enabled", "&aAuto-hatch option has been enabled for {EGG}. Enable this egg using /bettereggs toggle {EGG}") || updated;
            updated = addConfig(getFiles().getConfig().get(), "Messages.Toggle-hatch.Disabled", "&cAuto-hatch option has been disabled for {EGG}. Enable this egg using /bettereggs toggle {EGG}") || updated;

            updated = addConfig(getFiles().getConfig().get(), "Options.Debug-mode", false) || updated;

            updated = addConfig(getFiles().getConfig().get(), "Options.Aliases", Arrays.asList("beggs", "betteregg")) || updated;

            updated = addConfig(getFiles().getConfig().get(), "Messages.Help.Admin", Arrays.asList("&4 /bettereggs create <egg-identifier> [blocks] &f- &cCreate new egg",
                    "&4 /bettereggs edit <egg-identifier> &f- &cEdit egg loot",
                    "&4 /bettereggs togglehatch <egg-identifier> &f- &cToggle auto-hatch status",
                    "&4 /bettereggs loot <egg-identifier> &f- &cOpen egg loot",
                    "&4 /bettereggs give <player> <egg-identifier> [blocks] &f- &cGive egg to player",
                    "&4 /bettereggs eggs &f- &cCheck eggs status",
                    "&4 /bettereggs toggle <egg-identifier> &f- &cToggle egg status",
                    "&4 /bettereggs reload &f- &cReload configuration")) || updated;

            updated = addConfig(getFiles().getConfig().get(), "Messages.Help.User", Arrays.asList("&4 /bettereggs loot &f- &cCheck egg loot you are holding")) || updated;

            updated = addConfig(getFiles().getConfig().get(), "Messages.Delete.Egg-deleted", "&cEgg '{EGG}' successfully deleted!") || updated;

            updated = addConfig(getFiles().getConfig().get(), "Messages.Delete.Cannot-delete-enabled", "&cThis egg seems to be enabled. You cannot delete enabled eggs. Disable it first with the command /bettereggs toggle {EGG}") || updated;

            updated = addConfig(getFiles().getConfig().get(), "Messages.Delete.Invalid-egg", "&cThis egg doesn't seem to exist. Create it first with /bettereggs create {EGG}") || updated;

            updated = addConfig(getFiles().getConfig().get(), "Messages.Invalid-amount", "&cAmount must be a valid positive amount higher than 0!") || updated;

            String updateMessage = getFiles().getConfig().get().getString("Updates.Message", "Thanks for downloading my plugin! Please, respect my work. Don't decompile..");
            // Setting the message does not set updated, so this rename is saved only when some
            // path was also added in the same run.
            if (updateMessage.startsWith("&3[BetterBackpacks]")) {
                updateMessage = updateMessage.replace("&3[BetterBackpacks]", "&4[BetterEggs]");
                getFiles().getConfig().get().set("Updates.Message", updateMessage);
            }

            if (updated) {
                getFiles().getConfig().save();
            }
            LocalUtils.log(AlonsoUtils.second + "[Auto-update] §7Configuration is up-to-date!");
        } else {
            LocalUtils.logp("Configuration auto-update is not enabled!");
        }
    }

    /**
     * Adds a value only when the path is missing and never overwrites what a user has set. Returns
     * true when something was added.
     */
    private boolean addConfig(FileConfiguration configuration, String path, Object object) {
        if (!configuration.contains(path)) {
            configuration.set(path, object);
            LocalUtils.log(AlonsoUtils.second + "[Auto-update] §7Adding default configuration in path: " + AlonsoUtils.first + path);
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
}
