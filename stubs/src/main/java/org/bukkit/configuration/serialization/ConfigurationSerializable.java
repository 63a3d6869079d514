// Stand-in for the Bukkit API's ConfigurationSerializable. The stand-in YamlConfiguration saves such a
// value as its map with "==" holding the class name, and loads it back through the class's static
// deserialize(Map).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
