// Stand-in for the Bukkit API's command map: commands by name, alias and "prefix:name".
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandMap {
    private final Map<String, Command> commands = new HashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        commands.put(fallbackPrefix.toLowerCase() + ":" + command.getName().toLowerCase(), command);
        command.getAliases().forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), command));
        return commands.putIfAbsent(command.getName().toLowerCase(), command) == null;
    }

    /** False when no command has that label. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** Null when no command has that label; a line that ends in a space completes an empty argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        Command command = commands.get(parts[0].toLowerCase());
        return command == null ? null : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
