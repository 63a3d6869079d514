package com.selnebex.bettereggs.commands;

import com.selnebex.bettereggs.utils.LocalUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * A command registered straight into the server's command map, so it needs no plugin.yml entry.
 * Execution and tab completion go to onCommand and onTabComplete.
 */
public abstract class AbstractCommand implements CommandExecutor, TabCompleter {
	private final String command, usage, description;
	private final List<String> aliases;

	public AbstractCommand(String command, String usage, String description, List<String> aliases) {
		this.command = command;
		this.usage = usage;
		this.description = description;
		this.aliases = aliases;
	}

	/**
	 * The server keeps its command map in a private field, read here by reflection.
	 */
	public void register() {
		try {
			Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
			field.setAccessible(true);
			((CommandMap) field.get(Bukkit.getServer())).register(command, new ReflectCommand());
		} catch (ReflectiveOperationException e) {
			LocalUtils.loge("Command /" + command + " couldn't be registered: " + e);
		}
	}

	/**
	 * Names of the online players that start with the last argument.
	 */
	public List<String> onlinePlayers(CommandSender sender, String[] args) {
		String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
		return Bukkit.getOnlinePlayers().stream().map(Player::getName).filter(name -> name.toLowerCase().startsWith(last)).collect(Collectors.toList());
	}

	private final class ReflectCommand extends Command {
		private ReflectCommand() {
			super(command, description, usage, aliases);
		}

		@Override
		public boolean execute(CommandSender sender, String label, String[] args) {
			return onCommand(sender, this, label, args);
		}

		@Override
		public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
			return onTabComplete(sender, this, alias, args);
		}
	}
}
