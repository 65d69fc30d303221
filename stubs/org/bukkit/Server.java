package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Bukkit server, not Bukkit: one world, the players and the plug-in of plugin.yml,
 * driven by console lines read from standard input (see the README).
 */
public class Server {
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private JavaPlugin plugin;
	/** The console as a command sender: it holds every permission and prints what it is sent. */
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println(message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** Runs the server in the folder given (the working folder by default) until standard input ends. */
	public static void main(String[] args) throws ReflectiveOperationException {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
		Server server = new Server();
		// Bukkit loads each jar in the plugins folder. Here only the plugin.yml on the classpath
		// is loaded, and the folder holds just data.
		server.plugin = JavaPlugin.load(server, new File(args.length > 0 ? args[0] : ".", "plugins"));
		server.plugin.onEnable();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String[] words = in.nextLine().trim().split("\\s+");
			try {
				server.console(words);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.plugin.onDisable();
	}

	/**
	 * Exact name only; Bukkit's getPlayer also matches the start of an online player's name.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	private void console(String[] words) {
		switch (words[0]) {
		case "":
			return;
		case "join":
			players.put(words[1], new Player(words[1], GameMode.valueOf(words[2].toUpperCase()), Arrays.asList(words).subList(3, words.length)));
			return;
		case "set":
			change(block(words, 1), Material.valueOf(words[4]));
			return;
		case "look":
			System.out.println(block(words, 1).getType());
			return;
		}
		Player player = players.get(words[0]);
		if (words[1].startsWith("/")) {
			PluginCommand command = plugin.getCommand(words[1].substring(1));
			CommandSender sender = words[0].equals("console") ? console : player;
			if (command == null) {
				sender.sendMessage("Unknown command");
			} else {
				command.execute(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			}
			return;
		}
		switch (words[1]) {
		case "hold":
			player.setItemInHand(new ItemStack(Material.valueOf(words[2])));
			return;
		case "hit":
			if (player.getGameMode() == GameMode.SURVIVAL) {
				pluginManager.callEvent(new BlockDamageEvent(player, block(words, 2), player.getItemInHand()));
				return;
			} // in creative a hit breaks the block at once
		case "break":
			BlockBreakEvent event = new BlockBreakEvent(block(words, 2), player);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				change(event.getBlock(), Material.AIR);
			}
			return;
		case "place":
			Block placed = block(words, 2);
			placed.setType(player.getItemInHand().getType());
			pluginManager.callEvent(new BlockPlaceEvent(placed, player));
			change(placed, placed.getType());
			return;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(words[0]);
			return;
		default:
			throw new IllegalArgumentException("Unknown console line: " + String.join(" ", words));
		}
	}

	private Block block(String[] words, int from) {
		return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
	}

	/** Sets a block as a player or the console does: each of its six face neighbours gets a BlockPhysicsEvent. */
	private void change(Block block, Material type) {
		block.setType(type);
		for (BlockFace face : BlockFace.values()) {
			if (face.ordinal() < 6) {
				pluginManager.callEvent(new BlockPhysicsEvent(block.getRelative(face)));
			}
		}
	}
}
