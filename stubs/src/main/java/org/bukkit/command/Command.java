// Stand-in for the Bukkit API's Command.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;
    private final List<String> aliases;

    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.aliases = new ArrayList<>(aliases);
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** By default the names of the online players that start with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // With no arguments this stub lists every online player, where Bukkit returns an empty
        // list; names come unsorted, with no check of who the sender can see.
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                .filter(playerName -> playerName.toLowerCase().startsWith(last)).collect(Collectors.toList());
    }
}
