package org.bukkit.entity;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's Player: a name, a game mode, its permissions and the item in hand. */
public class Player implements CommandSender {
	private final String name;
	private final GameMode gameMode;
	private final List<String> permissions;
	private ItemStack itemInHand = new ItemStack(Material.AIR);

	public Player(String name, GameMode gameMode, List<String> permissions) {
		this.name = name;
		this.gameMode = gameMode;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	/**
	 * Only the names listed at join count; Bukkit also grants operators and permission defaults.
	 */
	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(name + " <- " + message);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}
}
