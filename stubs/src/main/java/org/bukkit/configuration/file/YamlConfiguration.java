// Stand-in for the Bukkit API's YamlConfiguration, on snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** A missing file gives an empty configuration; an unreadable one is reported and gives one too. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.exists()) {
            try {
                configuration.load(file);
            } catch (IOException | RuntimeException e) {
                Bukkit.getServer().print("Cannot load " + file + ": " + e);
            }
        }
        return configuration;
    }

    @Override
    public YamlConfigurationOptions options() {
        return options;
    }

    public void load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            map.clear();
            Object data = new Yaml().load(reader);
            // A top level that is not a map leaves this stub empty, where Bukkit throws
            // InvalidConfigurationException.
            if (data instanceof Map) {
                read(this, (Map<?, ?>) data);
            }
        }
    }

    private static void read(ConfigurationSection section, Map<?, ?> values) {
        values.forEach((key, value) -> {
            if (value instanceof Map && !((Map<?, ?>) value).containsKey("==")) {
                read(section.createSection(key.toString()), (Map<?, ?>) value);
            } else {
                section.set(key.toString(), fromYaml(value));
            }
        });
    }

    private static Object fromYaml(Object value) {
        if (value instanceof List) {
            return ((List<?>) value).stream().map(YamlConfiguration::fromYaml).collect(Collectors.toList());
        }
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        ((Map<?, ?>) value).forEach((key, inner) -> map.put(key.toString(), fromYaml(inner)));
        if (!map.containsKey("==")) {
            return map;
        }
        try {
            // Only a public static deserialize(Map) on the named class is tried; Bukkit's
            // ConfigurationSerialization also takes registered aliases, valueOf and a Map
            // constructor.
            return Class.forName(map.get("==").toString()).getMethod("deserialize", Map.class).invoke(null, map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot deserialize " + map, e);
        }
    }

    @Override
    public void save(File file) throws IOException {
        if (options.copyDefaults()) {
            defaults.forEach((path, value) -> {
                if (!contains(path)) {
                    set(path, value);
                }
            });
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder text = new StringBuilder();
        if (options.header() != null) {
            for (String line : options.header().split("\n")) {
                text.append("# ").append(line).append('\n');
            }
        }
        text.append(new Yaml(dumperOptions).dump(toYaml(this)));
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static Object toYaml(Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof ConfigurationSection) {
            ((ConfigurationSection) value).getValues(false).forEach((key, inner) -> map.put(key, toYaml(inner)));
        } else if (value instanceof ConfigurationSerializable) {
            map.put("==", value.getClass().getName());
            ((ConfigurationSerializable) value).serialize().forEach((key, inner) -> map.put(key, toYaml(inner)));
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((key, inner) -> map.put(key.toString(), toYaml(inner)));
        } else if (value instanceof List) {
            return ((List<?>) value).stream().map(YamlConfiguration::toYaml).collect(Collectors.toList());
        } else {
            return value;
        }
        return map;
    }
}
