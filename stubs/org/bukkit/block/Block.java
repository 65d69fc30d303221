package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/** Stand-in for Bukkit's Block: a place in the stand-in world and its material. */
public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public void setTypeId(int id) {
		for (Material material : Material.values()) {
			if (material.getId() == id) {
				type = material;
			}
		}
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.x, y + face.y, z + face.z);
	}

	/** The stand-in's power rule: a REDSTONE_BLOCK on one of the six faces powers this block. */
	public boolean isBlockPowered() {
		for (BlockFace face : BlockFace.values()) {
			if (face.ordinal() < 6 && getRelative(face).getType() == Material.REDSTONE_BLOCK) {
				return true;
			}
		}
		return false;
	}

	public boolean isBlockIndirectlyPowered() {
		// Same as direct power here; Bukkit also counts power passed on through a neighbour.
		return isBlockPowered();
	}
}
