/*
 * Keeps one loaded YAML configuration for config.yml and one for eggs.yml. Each PluginFile holds
 * its File and the configuration last read from it, and get returns that copy. Edits made on disk
 * show only after reload, and changes made through get reach the disk only through save.
 */
package com.selnebex.bettereggs.others;

import com.selnebex.bettereggs.utils.LocalUtils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's files: config.yml and eggs.yml in its data folder, each written from the jar's default
 * when missing.
 */
public class FileManager {
    private final PluginFile config, eggs;

    public FileManager(JavaPlugin plugin) {
        config = new PluginFile(plugin, "config.yml");
        eggs = new PluginFile(plugin, "eggs.yml");
    }

    public PluginFile getConfig() {
        return config;
    }

    public PluginFile getEggs() {
        return eggs;
    }

    public static class PluginFile {
        private final File file;
        private FileConfiguration configuration;

        public PluginFile(JavaPlugin plugin, String name) {
            file = new File(plugin.getDataFolder(), name);
            if (!file.exists()) {
                // Passing false means an existing file is never overwritten.
                plugin.saveResource(name, false);
            }
            reload();
        }

        public FileConfiguration get() {
            return configuration;
        }

        public void save() {
            try {
                configuration.save(file);
            } catch (IOException e) {
                // A failed save is only logged, and the in-memory configuration keeps its changes.
                LocalUtils.loge("Couldn't save " + file.getName() + ": " + e.getMessage());
            }
        }

        public void reload() {
            configuration = YamlConfiguration.loadConfiguration(file);
        }
    }
}
