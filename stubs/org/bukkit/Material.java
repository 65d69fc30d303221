package org.bukkit;

/** Stand-in for Bukkit's Material: the few kinds the plug-in names or a player needs, by legacy id. */
public enum Material {
	AIR(0), STONE(1), GOLD_BLOCK(41), IRON_BLOCK(42), REDSTONE_WIRE(55), REDSTONE_TORCH_ON(76), REDSTONE_BLOCK(152), STICK(280);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public boolean isBlock() {
		return id < 256;
	}
}
