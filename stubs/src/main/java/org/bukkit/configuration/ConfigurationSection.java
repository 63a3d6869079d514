// Stand-in for the Bukkit API's ConfigurationSection: values under dotted paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ConfigurationSection {
    String getName();

    /** The direct children only; the stand-in reads no deeper. */
    Set<String> getKeys(boolean deep);

    /** The direct children only; the stand-in reads no deeper. */
    Map<String, Object> getValues(boolean deep);

    boolean contains(String path);

    boolean isSet(String path);

    Object get(String path);

    Object get(String path, Object def);

    /** A null value removes the path; a section is copied under the path's name. */
    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    /** Maps in the values become sections; dotted keys become paths. */
    ConfigurationSection createSection(String path, Map<?, ?> values);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path, int def);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);
}
