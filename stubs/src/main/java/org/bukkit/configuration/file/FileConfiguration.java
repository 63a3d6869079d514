// Stand-in for the Bukkit API's FileConfiguration: the root section of a file, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected final Map<String, Object> defaults = new LinkedHashMap<>();

    protected FileConfiguration() {
        super("");
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public abstract FileConfigurationOptions options();

    public abstract void save(File file) throws IOException;
}
