package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's BlockDamageEvent: a player in survival hits a block. */
public class BlockDamageEvent {
	private final Player player;
	private final Block block;
	private final ItemStack itemInHand;

	public BlockDamageEvent(Player player, Block block, ItemStack itemInHand) {
		this.player = player;
		this.block = block;
		this.itemInHand = itemInHand;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getBlock() {
		return block;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	/** A hit breaks nothing in the stand-in world, so there is nothing to cancel. */
	public void setCancelled(boolean cancelled) {
	}
}
