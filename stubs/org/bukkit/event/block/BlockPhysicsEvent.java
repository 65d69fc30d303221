package org.bukkit.event.block;

import org.bukkit.block.Block;

/** Stand-in for Bukkit's BlockPhysicsEvent: a neighbour of this block changed. */
public class BlockPhysicsEvent {
	private final Block block;

	public BlockPhysicsEvent(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
