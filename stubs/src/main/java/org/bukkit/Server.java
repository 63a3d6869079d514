// Stand-in for the Bukkit API's Server, with the plain server behind it: players, worlds, plug-ins,
// commands and a scheduler moved by ticks. What is sent to players and the console is printed
// through the output given to the constructor, with its colour codes stripped.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

import standin.Scheduler;

public class Server {
    /** Plug-ins reach the command map through this field by reflection, as on a real server. */
    private final CommandMap commandMap = new CommandMap();
    private final PluginManager pluginManager = new PluginManager();
    private final Scheduler scheduler = new Scheduler();
    private final ConsoleCommandSender consoleSender = new ConsoleCommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Player> left = new LinkedHashMap<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Consumer<String> output;

    public Server(Consumer<String> output) {
        this.output = output;
    }

    public String getName() {
        return "Stand-in";
    }

    public String getVersion() {
        return "stand-in (MC: 1.16.5)";
    }

    public String getBukkitVersion() {
        return "1.16.5-R0.1-SNAPSHOT";
    }

    public boolean getOnlineMode() {
        return false;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    /** The sender is told when no command has the line's label. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) {
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /** Stand-in: what the command completes the line with; null when no command has its label. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        return commandMap.tabComplete(sender, commandLine);
    }

    public int broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        consoleSender.sendMessage(message);
        return players.size();
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    /** Stand-in: prints a line of the server's output, colour codes stripped. */
    public void print(String line) {
        output.accept(ChatColor.stripColor(line));
    }

    /** Stand-in: the world of that name, made when first asked for. */
    public World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /**
     * Stand-in: a player joins where it left, with what it had, or else at the spawn of "world"; the
     * permissions granted to its name stay.
     */
    public Player join(String name, boolean op) {
        Player previous = left.remove(name.toLowerCase());
        Player player = new Player(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), op,
                permissions.computeIfAbsent(name.toLowerCase(), key -> new HashSet<>()), previous == null ? new Location(world("world"), 0.5, 64, 0.5) : previous.getLocation());
        for (int slot = 0; previous != null && slot < previous.getInventory().getSize(); slot++) {
            player.getInventory().setItem(slot, previous.getInventory().getItem(slot));
        }
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Stand-in: grants a permission to the player of that name, online or not. */
    public void grant(String name, String permission) {
        permissions.computeIfAbsent(name.toLowerCase(), key -> new HashSet<>()).add(permission);
    }

    /** Stand-in: a player leaves; the open inventory is closed first. */
    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase());
        left.put(player.getName().toLowerCase(), player);
        player.setOnline(false);
    }
}
