/*
 * Handles the /cbp command: with no arguments it prints help, "block" saves a new numeric id to
 * the config and copies it into the plugin's ContBlock field, and "reload" rereads the config and
 * refreshes ContBlock the same way. Each branch checks its own permission.
 */
package com.github.cynevio.controllerblocks;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CCommands implements CommandExecutor {
		private ControllerBlocks plugin;
		public CCommands(ControllerBlocks plugin) {
			this.plugin = plugin;
		}
		@Override
		public boolean onCommand(CommandSender sender, Command cmd, String label,
				String[] args) {
			// Compares the typed label, so a different alias for this command falls straight
			// through to return false.
			if (label.toLowerCase().equals("cbp")) {
				if (args.length == 0) {
					if (sender.hasPermission("controllerblocksplus.command")) {
							sender.sendMessage("-Controller Blocks Plus Commands-");
							sender.sendMessage("/cbp - lists the controller block plus commands");
							sender.sendMessage("/cbp block [ID] - Sets the block id controller blocks must be to work");
							sender.sendMessage("/cbp reload - Reloads the configuration file");
							return true;
					}
				} else {
					if (args[0].toLowerCase().equals("block")) {
						if (args.length == 2 && sender.hasPermission("controllerblocksplus.block")) {
							// Integer.parseInt throws NumberFormatException for a non-numeric
							// argument such as "abc". No catch exists here.
							plugin.cgetConfig().set("id", Integer.parseInt(args[1]));
							plugin.savecConfig();
							// Reading the value back from the config keeps ContBlock equal to what
							// was stored.
							plugin.ContBlock = plugin.cgetConfig().getInt("id");
							sender.sendMessage("[CB] Updated Block ID in Config.yml");
							return true;
						}
					} else if (args[0].toLowerCase().equals("reload")) {
						if (args.length == 1) {
							if (sender.hasPermission("controllerblocksplus.reload")) {
								plugin.rcConfig();
								plugin.ContBlock = plugin.cgetConfig().getInt("id");
								sender.sendMessage("[CB] Reloaded Config.yml");
								return true;
							}
						}
					}
				}
			}
			// Reached on a missing permission, a wrong argument count or an unknown subcommand.
			// Returning false makes Bukkit show the command's usage text.
			return false;
		}

}
