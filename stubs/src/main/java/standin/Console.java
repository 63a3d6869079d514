// The stand-in server's console (the host's part): starts the server with NBTAPI (unless --no-nbtapi),
// WorldGuard (with --worldguard) and the jars in plugins/, then takes one line at a time. A line that is
// not one of the verbs below is a command from the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    private final Server server;

    public Console(File folder, List<String> options, Consumer<String> output) {
        server = new Server(output);
        Bukkit.setServer(server);
        PluginManager pluginManager = server.getPluginManager();
        File plugins = new File(folder, "plugins");
        if (!options.contains("--no-nbtapi")) {
            // The real PluginManager has no addPlugin; this stub registers an already built plugin
            // under the description given.
            pluginManager.addPlugin(new JavaPlugin() { }, new PluginDescriptionFile("NBTAPI", "stand-in", "de.tr7zw.nbtapi"), plugins, getClass().getClassLoader());
        }
        if (options.contains("--worldguard")) {
            pluginManager.addPlugin(new WorldGuardPlugin(), new PluginDescriptionFile("WorldGuard", "stand-in", WorldGuardPlugin.class.getName()), plugins, getClass().getClassLoader());
        }
        pluginManager.loadPlugins(plugins);
        pluginManager.enablePlugins();
        server.print("Done! Type a verb or a console command, and stop to quit.");
    }

    public static void main(String[] args) throws IOException {
        Console console = new Console(new File("."), Arrays.asList(args), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (console.handle(line == null ? "stop" : line));
    }

    /** Runs one line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    server.getPluginManager().disablePlugins();
                    server.print("Server stopped");
                    return false;
                }
                // join, grant and quit exist only on this stub Server, since the real Server
                // offers no way to add players.
                case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
                case "quit" -> server.quit(player(words[1]));
                case "perm" -> server.grant(words[1], words[2]);
                case "as" -> server.dispatchCommand(player(words[1]), rest(line, 2));
                case "tab" -> {
                    CommandSender sender = words[1].equals("console") ? server.getConsoleSender() : player(words[1]);
                    // The real Server has no tabComplete taking a whole line; there, completion
                    // goes through the command map.
                    server.print("Completions: " + server.tabComplete(sender, rest(line, 2)));
                }
                case "hold" -> player(words[1]).getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                case "swap" -> {
                    PlayerInventory inventory = player(words[1]).getInventory();
                    ItemStack main = inventory.getItemInMainHand();
                    inventory.setItemInMainHand(inventory.getItemInOffHand());
                    inventory.setItemInOffHand(main);
                }
                case "sneak" -> player(words[1]).setSneaking(words[2].equals("on"));
                case "fly" -> player(words[1]).setFlying(words[2].equals("on"));
                case "glide" -> player(words[1]).setGliding(words[2].equals("on"));
                case "walk" -> walk(player(words[1]), Integer.parseInt(words[2]));
                case "tp" -> player(words[1]).teleport(new Location(server.world(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                case "rightclick" -> {
                    boolean off = words.length > 2 && words[2].equals("off");
                    PlayerInventory inventory = player(words[1]).getInventory();
                    // The real PlayerInteractEvent also takes the clicked block and face, but this
                    // stub's constructor leaves them out.
                    server.getPluginManager().callEvent(new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_AIR,
                            off ? inventory.getItemInOffHand() : inventory.getItemInMainHand(), off ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND));
                }
                case "click" -> click(player(words[1]), Integer.parseInt(words[2]),
                        words.length > 3 ? new ItemStack(Material.valueOf(words[3].toUpperCase()), words.length > 4 ? Integer.parseInt(words[4]) : 1) : null);
                case "close" -> player(words[1]).closeInventory();
                case "inv" -> inventory(player(words[1]));
                // The real BukkitScheduler has no tick method; this stub's Scheduler advances by
                // the number of ticks given.
                case "tick" -> server.getScheduler().tick(Integer.parseInt(words[1]));
                case "region" -> {
                    WorldGuardPlugin worldGuard = (WorldGuardPlugin) server.getPluginManager().getPlugin("WorldGuard");
                    if (worldGuard == null) {
                        throw new IllegalStateException("WorldGuard is not loaded: start with --worldguard");
                    }
                    // defineRegion exists only on this stub WorldGuardPlugin, while the real
                    // plugin defines regions through its region managers.
                    worldGuard.defineRegion(words[1], words[2], Integer.parseInt(words[3]), Integer.parseInt(words[4]),
                            Integer.parseInt(words[5]), Integer.parseInt(words[6]), words.length > 7 ? words[7].toLowerCase() : null);
                    server.print("Region " + words[1] + " defined");
                }
                default -> server.dispatchCommand(server.getConsoleSender(), line.trim());
            }
        } catch (RuntimeException e) {
            server.print("Error: " + e);
            if (!(e instanceof IllegalArgumentException || e instanceof IllegalStateException || e instanceof IndexOutOfBoundsException)) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    /** The line after its first words, trailing spaces kept. */
    private static String rest(String line, int words) {
        return line.stripLeading().split(" +", words + 1)[words];
    }

    /** Each step is under 25 blocks, turns the head, and takes a second (20 ticks). */
    private void walk(Player player, int blocks) {
        for (int left = blocks; left > 0; left -= 10) {
            Location at = player.getLocation();
            player.move(new Location(at.getWorld(), at.getX() + Math.min(10, left), at.getY(), at.getZ(),
                    (at.getYaw() + 15) % 360, at.getPitch() == 10 ? -10 : 10));
            server.getScheduler().tick(20);
        }
    }

    /** Places the item, or empties the slot without one, unless the click is cancelled. */
    private void click(Player player, int slot, ItemStack item) {
        InventoryView view = player.getOpenInventory();
        // The real InventoryClickEvent also takes a slot type, slot, click and action, but this
        // stub's takes only the view, so no slot reaches listeners.
        InventoryClickEvent event = new InventoryClickEvent(view);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print("[" + player.getName() + "] click cancelled");
        } else {
            view.getTopInventory().setItem(slot, item);
        }
    }

    private void inventory(Player player) {
        PlayerInventory inventory = player.getInventory();
        server.print("main hand (slot " + inventory.getHeldItemSlot() + "): " + describe(inventory.getItemInMainHand()));
        server.print("off hand: " + describe(inventory.getItemInOffHand()));
        for (int slot = 0; slot < 36; slot++) {
            if (inventory.getItem(slot) != null) {
                server.print("slot " + slot + ": " + describe(inventory.getItem(slot)));
            }
        }
        Inventory top = player.getOpenInventory().getTopInventory();
        server.print("open: " + top.getTitle() + " (" + top.getSize() + " slots)");
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) != null) {
                server.print("  slot " + slot + ": " + describe(top.getItem(slot)));
            }
        }
    }

    private static String describe(ItemStack item) {
        if (item == null) {
            return "empty";
        }
        List<String> lore = item.getItemMeta().getLore();
        return item + (lore == null ? "" : " " + lore);
    }
}
