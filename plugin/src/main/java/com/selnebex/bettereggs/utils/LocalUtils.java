package com.selnebex.bettereggs.utils;

import de.tr7zw.nbtapi.NBTCompound;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LocalUtils {

    /**
     * The first of the names that the server knows, or null.
     */
    public static Material findMaterial(String... names) {
        for (String name : names) {
            Material material = Material.getMaterial(name);
            if (material != null) return material;
        }
        return null;
    }

    public static void log(String text) {
        Bukkit.getConsoleSender().sendMessage(text);
    }

    public static void logp(String text) {
        log(AlonsoUtils.first + "[BetterEggs] §7" + text);
    }

    public static void loge(String text) {
        log(AlonsoUtils.first + "[BetterEggs] " + AlonsoUtils.second + text);
    }

    /**
     * Turns '&' colour codes into colours; null stays null.
     */
    public static String colorize(String text) {
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }

    public static List<String> colorize(List<String> texts) {
        return texts.stream().map(LocalUtils::colorize).collect(Collectors.toList());
    }

    /**
     * First letter upper case, the rest lower case: SPIGOT gives Spigot.
     */
    public static String firstCase(String text) {
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Cut to at most length characters.
     */
    public static String limitString(String text, int length) {
        return text.length() > length ? text.substring(0, length) : text;
    }

    /**
     * Each word, split at dashes, underscores and spaces, in first case; joined with spaces or nothing:
     * "fire-egg" gives "Fire Egg" with spaces.
     */
    public static String pascalCase(String text, boolean spaces) {
        return Arrays.stream(text.split("[-_ ]+")).filter(word -> !word.isEmpty()).map(LocalUtils::firstCase).collect(Collectors.joining(spaces ? " " : ""));
    }

    public static void send(CommandSender sender, String text) {
        sender.sendMessage(colorize(text));
    }

    public static void sendActionBar(JavaPlugin plugin, Player player, String text) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(text));
    }

    public static void setUUID(NBTCompound compound, String key, UUID uuid) {
        compound.setString(key, uuid.toString());
    }

    /**
     * Inventory titles longer than 32 characters are refused by older servers.
     */
    public static String fixInventoryTitle(String title) {
        return limitString(title, 32);
    }
}
