/*
 * Startup helpers shared by the plugin. PluginUtils records once which optional plugins are
 * present and whether the server is 1.8. isSupported sets the static serverType by probing for the
 * Spigot API. Updater fetches the latest version on an async task and compares it number by number
 * with the running one. When notify is set, it keeps a newer version in a volatile field that its
 * join handler reads.
 */
package com.selnebex.bettereggs.utils;

import com.selnebex.bettereggs.others.FileManager;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Shared plugin parts: the plugin's managers, hooks into other plugins, the server type, console texts
 * and the update checker.
 */
public class AlonsoUtils {
    /**
     * Colour-code prefixes used by the console texts here and by the log helpers in LocalUtils.
     */
    public static final String first = "§4", second = "§c";
    /**
     * Stays BUKKIT until isSupported runs; it is static and shared by the whole plugin.
     */
    public static ServerType serverType = ServerType.BUKKIT;

    public enum ServerType {
        BUKKIT, SPIGOT, PAPER
    }

    public interface AlonsoPlugin {
        JavaPlugin getMain();

        PluginUtils getPluginUtils();

        FileManager getFiles();

        JavaPlugin getPlugin();
    }

    /**
     * Which optional plugins are present and whether the server runs 1.8, read once when created.
     */
    public static class PluginUtils {
        private final boolean protocolLibSupported, placeholderApiSupported, nbtApiSupported, v1_8;

        public PluginUtils(JavaPlugin plugin) {
            PluginManager pluginManager = plugin.getServer().getPluginManager();
            // ProtocolLib and PlaceholderAPI count as supported when they are merely installed,
            // while NBTAPI has to be enabled.
            protocolLibSupported = pluginManager.getPlugin("ProtocolLib") != null;
            placeholderApiSupported = pluginManager.getPlugin("PlaceholderAPI") != null;
            nbtApiSupported = pluginManager.isPluginEnabled("NBTAPI");
            // This is a prefix test on the Bukkit version string, so any 1.8.x build counts as
            // 1.8.
            v1_8 = Bukkit.getBukkitVersion().startsWith("1.8");
        }

        public boolean isProtocolLibSupported() {
            return protocolLibSupported;
        }

        public boolean isPlaceholderApiSupported() {
            return placeholderApiSupported;
        }

        public boolean isNbtApiSupported() {
            return nbtApiSupported;
        }

        public boolean isV1_8() {
            return v1_8;
        }
    }

    /**
     * Reads the latest version of the resource from the update API off the main thread and logs whether it
     * is newer than the plugin's. With notify, players joining with the permission are told of a newer one.
     * The API's address is the system property bettereggs.update-api, which the resource id is appended to.
     */
    public static class Updater implements Listener {
        private final JavaPlugin plugin;
        private final String permission, message;
        /**
         * It is volatile because the async check writes it and the join handler reads it on
         * another thread; it stays null unless a newer version was found.
         */
        private volatile String latestVersion = null;

        public Updater(JavaPlugin plugin, String resourceID, boolean notify, String permission, String message) {
            this.plugin = plugin;
            this.permission = permission;
            this.message = message;
            // The check runs off the main thread so the network wait can't stall the server; until
            // it finishes, joining players get no notice.
            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> check(resourceID));
            if (notify) {
                // Without notify the listener is never registered, so the check only logs its
                // result.
                plugin.getServer().getPluginManager().registerEvents(this, plugin);
            }
        }

        private void check(String resourceID) {
            String current = plugin.getDescription().getVersion();
            try {
                // The resource id is appended to the base address as it is, and each timeout caps
                // its wait at five seconds.
                URLConnection connection = new URL(System.getProperty("bettereggs.update-api", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceID).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    // The whole reply is read as UTF-8 and trimmed, so a trailing newline doesn't
                    // get into the comparison.
                    String latest = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                    if (isNewer(latest, current)) {
                        latestVersion = latest;
                        LocalUtils.logp("A new version is available: v" + latest + " (running v" + current + ")");
                    } else {
                        LocalUtils.logp("You are running the latest version (v" + current + ")");
                    }
                }
            } catch (Exception e) {
                // Any failure in the check is only logged, and latestVersion stays null.
                LocalUtils.loge("Couldn't check for updates: " + e);
            }
        }

        /** Compares the numbers of both versions in order, e.g. 1.10 is newer than 1.9. */
        private static boolean isNewer(String latest, String current) {
            // Splitting on runs of non-digits keeps only the numbers: 1.10 gives [1, 10] and 1.9
            // gives [1, 9]. A leading non-digit, as in v1.2, leaves an empty first part.
            String[] latestParts = latest.split("\\D+"), currentParts = current.split("\\D+");
            for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
                // A missing or empty part counts as 0, so 1.2 and 1.2.0 compare equal.
                int latestPart = i < latestParts.length && !latestParts[i].isEmpty() ? Integer.parseInt(latestParts[i]) : 0;
                int currentPart = i < currentParts.length && !currentParts[i].isEmpty() ? Integer.parseInt(currentParts[i]) : 0;
                if (latestPart != currentPart) {
                    // The first differing number decides: for 1.10 against 1.9, 10 > 9 gives true.
                    return latestPart > currentPart;
                }
            }
            return false;
        }

        @EventHandler
        public void onJoin(PlayerJoinEvent e) {
            Player player = e.getPlayer();
            // A null permission lets every joining player see the notice.
            if (latestVersion != null && (permission == null || player.hasPermission(permission))) {
                LocalUtils.send(player, "&4[BetterEggs] &cA new version is available: &6v" + latestVersion + " &c(running v" + plugin.getDescription().getVersion() + ")");
                if (message != null) {
                    LocalUtils.send(player, message);
                }
            }
        }
    }

    public static void sendEnableText(JavaPlugin plugin) {
        LocalUtils.log(first + "==================================================");
        LocalUtils.log(second + plugin.getName() + " v" + plugin.getDescription().getVersion() + " by " + String.join(", ", plugin.getDescription().getAuthors()) + " is enabling..");
        LocalUtils.log(first + "==================================================");
    }

    /**
     * Reads the server type; action bars need the Spigot API, which Spigot and Paper servers have.
     */
    public static boolean isSupported() {
        try {
            // This only tests whether Player.spigot() exists; the method is never called here.
            Player.class.getMethod("spigot");
            // A server whose name contains paper, in any case, counts as PAPER; any other server
            // with the Spigot API counts as SPIGOT.
            serverType = Bukkit.getName().toLowerCase().contains("paper") ? ServerType.PAPER : ServerType.SPIGOT;
            LocalUtils.logp("Running on " + LocalUtils.firstCase(serverType.name()) + ". Server type is supported!");
            return true;
        } catch (NoSuchMethodException e) {
            serverType = ServerType.BUKKIT;
            LocalUtils.loge("Running on Bukkit, which has no action bars. Use Spigot or Paper!");
            return false;
        }
    }

    public static void sendDisableText() {
        LocalUtils.logp("Plugin disabled. Thanks for using it!");
    }
}
