/*
 * Lets players turn a block wrapped in redstone into a controller that remembers a set of placed
 * blocks, then places or clears them as its redstone power changes. State lives in two
 * configurations. pgetConfig maps world and player name to the controller that player is editing.
 * bgetConfig holds each controller under control.world.xXyYzZ and its remembered blocks under
 * blocks.world.xXyYzZ.xAyBzC. Damaging a block that passes CheckSetup registers it through
 * regblock, and hitting a registered, powered controller with a block item starts an edit through
 * checkhit, during which edit records that player's placed blocks of the item's type. Physics
 * updates on the controller replay or remove those records, while breaking and quitting remove
 * edit or controller entries.
 */
package com.github.cynevio.controllerblocks;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class CBlock implements Listener {
public ControllerBlocks plugin;
/**
 * Bukkit config paths nest on ".", so each concatenation builds a section path, e.g. a controller
 * at (10, 64, -3) in world "w" becomes control.w.x10y64z-3.
 */
String separator = ".";
/**
 * The four diagonal faces lie on the same level as the block, so CheckSetup and regblock look at a
 * flat ring of eight neighbours.
 */
BlockFace up = BlockFace.UP, north = BlockFace.NORTH, east = BlockFace.EAST, south = BlockFace.SOUTH, west = BlockFace.WEST, northEast = BlockFace.NORTH_EAST, northWest = BlockFace.NORTH_WEST, southEast = BlockFace.SOUTH_EAST, southWest = BlockFace.SOUTH_WEST;
Material redstoneWire = Material.REDSTONE_WIRE, redstoneTorch = Material.REDSTONE_TORCH_ON;

public CBlock(ControllerBlocks instance) {
	plugin = instance;
}


//_______________________________________Functions_____________________________________________________________
public Material rel(Block b, BlockFace face) {
	 return b.getRelative(face).getType();
}
public Block relb(Block b, BlockFace face) {
	 return b.getRelative(face);
}
/**
 * True when the player has any entry under the world's section, meaning they are editing some
 * controller in that world.
 */
public boolean EditingCB (String world, Player p) {
	if(plugin.pgetConfig().contains(world+separator+p.getName())) {
		return true;
	} else {
		return false;
	}
}
@EventHandler 
 public void edit(BlockPlaceEvent event) {
	// Only a placed block whose id equals the type stored on the controller being edited is
	// recorded; with stone stored on x10y64z-3, placing stone at (12, 65, -3) writes
	// blocks.w.x10y64z-3.x12y65z-3 with its type, x, y and z.
	if(EditingCB(event.getBlockPlaced().getWorld().getName(), event.getPlayer())) {
		if(plugin.pgetConfig().get(event.getBlockPlaced().getWorld().getName()+separator+event.getPlayer().getName()+".block") != null) {
	   	 String control = plugin.pgetConfig().get(event.getBlockPlaced().getWorld().getName()+separator+event.getPlayer().getName()+".block").toString();
	   	 Integer mx = event.getBlockPlaced().getX();
	 		Integer my = event.getBlockPlaced().getY();
	 		Integer mz = event.getBlockPlaced().getZ();
    	 if(plugin.bgetConfig().get("control"+separator+  event.getBlockPlaced().getWorld().getName()+ separator+control+".type").equals(event.getBlockPlaced().getType().getId())) {
    		 // The record is keyed by the placed coordinates, so placing again at the same spot
    		 // overwrites it rather than adding a second entry.
    		 plugin.bgetConfig().set("blocks"+separator+ event.getBlockPlaced().getWorld().getName()+ separator+control+separator+"x"+mx.toString()+"y"+my.toString()+"z"+mz.toString()+".type", event.getBlockPlaced().getType().getId());
    		 plugin.bgetConfig().set("blocks"+separator+ event.getBlockPlaced().getWorld().getName()+ separator+control+separator+"x"+mx.toString()+"y"+my.toString()+"z"+mz.toString()+".x", event.getBlockPlaced().getX());
    		 plugin.bgetConfig().set("blocks"+separator+ event.getBlockPlaced().getWorld().getName()+ separator+control+separator+"x"+mx.toString()+"y"+my.toString()+"z"+mz.toString()+".y", event.getBlockPlaced().getY());
    		 plugin.bgetConfig().set("blocks"+separator+ event.getBlockPlaced().getWorld().getName()+ separator+control+separator+"x"+mx.toString()+"y"+my.toString()+"z"+mz.toString()+".z", event.getBlockPlaced().getZ());
    	 plugin.savebConfig();}
	}
	}
}
/**
 * Scans every player key in the world's section and returns the first whose .block string equals
 * the controller key, or "" when the world has no section or nobody edits that controller.
 */
public String HasEdit(String world, String x, String y, String z) {
	if(plugin.pgetConfig().contains(world)) {
	Object[] editors = plugin.pgetConfig().getConfigurationSection(world).getKeys(false).toArray();
		if(editors != null) {
			for(Object editor : editors) {
				if(plugin.pgetConfig().get(world+separator+editor.toString()+".block").equals("x"+x+"y"+y+"z"+z)) {
				return editor.toString();
				}
			}
	  return "";
	  }
	}
	return "";
}
/**
 * True when Bukkit reports the block powered, when a redstone torch sits on any of the four sides,
 * or when any of those sides is redstone wire that is itself indirectly powered; the block above
 * and the diagonals are not checked.
 */
public boolean Powered(Block b) {
	if(b.isBlockPowered()){
		return true;	
	} else if(rel(b, north).equals(redstoneTorch)) {
		return true;
	} else if(rel(b, south).equals(redstoneTorch)) {
 return true;
	} else if(rel(b, east).equals(redstoneTorch)) {
  return true;
	} else if(rel(b, west).equals(redstoneTorch)) {
  return true;
 } else if(rel(b, north).equals(redstoneWire) && relb(b, north).isBlockIndirectlyPowered()) {
  return true;
 } else if(rel(b, south).equals(redstoneWire) && relb(b, south).isBlockIndirectlyPowered()) {
  return true;
 } else if(rel(b, east).equals(redstoneWire) && relb(b, east).isBlockIndirectlyPowered()) {
  return true;
 } else if(rel(b, west).equals(redstoneWire) && relb(b, west).isBlockIndirectlyPowered()) {
  return true;
 } else {
  return false;
 }	
}
/**
 * Returns true once the hit is handled (edit started, ended, switched, refused or warned). It
 * returns false only when the item is not a non-air block and either nobody is editing or the
 * hitter is the editor with a different type; both callers then print the already-registered
 * message.
 */
public boolean checkhit(ItemStack item, Integer x, Integer y, Integer z, String world, Player p, Block b) {
	String nx = x.toString();
	String ny = y.toString();
	String nz = z.toString();
	// With no editor, a powered hit using a placeable block makes this player the editor and
	// stores the item id as the controller type. pgetConfig keeps one .block per player and world,
	// so this replaces any other controller the player was editing there.
	if(HasEdit(world, nx, ny, nz) == "") {
		 if(item.getType().isBlock() && !item.getType().equals(Material.AIR)) {
      if(Powered(b)) {
     	 // Without edit permission the branch still returns true, so the hit changes nothing and
     	 // sends no message.
     	 if(p.hasPermission("controllerblocksplus.edit")) {
           plugin.pgetConfig().set(world+separator+p.getName()+".block", "x"+nx+"y"+ny+"z"+nz);
     	    plugin.bgetConfig().set("control"+separator+  world+separator+"x"+nx+"y"+ny+"z"+nz+".type", item.getType().getId());
     	    p.sendMessage("[CB] You are now editing Control Block with " + item.getType().toString().replace("_", " ").toLowerCase() + "!");
     	   plugin.savebConfig();
     	 } return true;
      } else {
     	 if(p.hasPermission("controllerblocksplus.edit")) {
        p.sendMessage("[CB] Control Block must be powered by a redstone current!");
     	 } return true;
      }
  	 } 
	} else {
		if(HasEdit(world, nx, ny, nz).equals(p.getName())) {
			// Hitting again with the stored type ends the edit by resetting the type to 0 and
			// removing the player's entry; a different block type, while powered, replaces the
			// type used for later placements.
			if(plugin.bgetConfig().get("control"+separator+  world+separator+"x"+nx+"y"+ny+"z"+nz+".type").equals(item.getType().getId())) {	 
				plugin.bgetConfig().set("control"+separator+  world+separator+"x"+nx+"y"+ny+"z"+nz+".type", 0);
			 plugin.pgetConfig().getConfigurationSection(world).set(p.getName(), null);
			 if(p.hasPermission("controllerblocksplus.edit")) {
       p.sendMessage("[CB] You are no longer editing Control Block!");
			 } return true;
			} else if(item.getType().isBlock() && !item.getType().equals(Material.AIR)) {
				if(Powered(b)) {
       if(p.hasPermission("controllerblocksplus.edit")) {
       	plugin.bgetConfig().set("control"+separator+  world+separator+"x"+nx+"y"+ny+"z"+nz+".type", item.getType().getId());
       	plugin.pgetConfig().set(world+separator+p.getName()+".block", "x"+nx+"y"+ny+"z"+nz);
       	p.sendMessage("[CB] You are now editing Control Block with " + item.getType().toString().replace("_", " ").toLowerCase() + "!");
       	plugin.savebConfig();
    } return true;
   } else {
    if(p.hasPermission("controllerblocksplus.edit")) {
       p.sendMessage("[CB] Control Block must be powered by a redstone current!");
    } return true;
   }
			}
		} else {
			 // Another player holds the edit, so the hit is consumed without any change.
			 if(p.hasPermission("controllerblocksplus.edit")) {
     	p.sendMessage("[CB] That Control Block is being edited by someone else!");
			 } return true;
		}
	} return false;
}

// A control block is set up with a redstone torch on top and redstone wire on all eight sides
public boolean CheckSetup(Block b) {
    // The block itself must also have the id plugin.ContBlock, checked only after the redstone
    // ring matches.
    if(rel(b,up) == redstoneTorch && rel(b,north) == redstoneWire && rel(b,south) == redstoneWire && rel(b,west) == redstoneWire && rel(b,east) == redstoneWire) {
		 if(rel(b,northEast) == redstoneWire && rel(b,northWest) == redstoneWire && rel(b,southWest) == redstoneWire && rel(b,southEast) == redstoneWire) {
			 if(b.getTypeId() == plugin.ContBlock) {
				 return true;
			 } else {
	    return false;}
		 } else {
    return false;}
	 }else {
  return false;}
}
/**
 * A block counts as a controller only when its path exists and the stored x, y and z equal its
 * coordinates; the stored values are compared against boxed Integers.
 */
public boolean CheckController(Block b) {
	 Integer x = b.getX();
	 Integer y = b.getY();
	 Integer z = b.getZ();
	 String world = b.getWorld().getName();
	 String path = "control"+separator+  world+separator+"x"+x+"y"+y+"z"+z;
	 if(plugin.bgetConfig().contains(path)) {
   if(plugin.bgetConfig().get(path+".x").equals(x) && plugin.bgetConfig().get(path+".y").equals(y) && plugin.bgetConfig().get(path+".z").equals(z)) {
     return true;
   }else {
    return false;}
	 } else {
   return false;}
}	
/**
 * Writes the coordinates with type 0, meaning no edit type, saves, and only then removes the torch
 * and the eight wires so the controller stands bare.
 */
public void regblock(Integer x, Integer y, Integer z, String world, Player p, Block b) {
    String nx = x.toString();
    String ny = y.toString();
    String nz = z.toString();
    plugin.bgetConfig().set("control"+separator+  world+separator+"x"+nx+"y"+ny+"z"+nz+".x", x);
  	 plugin.bgetConfig().set("control"+separator+  world+separator+"x"+nx+"y"+ny+"z"+nz+".y", y);
  	 plugin.bgetConfig().set("control"+separator+  world+separator+"x"+nx+"y"+ny+"z"+nz+".z", z);
  	 plugin.bgetConfig().set("control"+separator+  world+separator+"x"+nx+"y"+ny+"z"+nz+".type", 0);
  	 plugin.savebConfig();
  	 p.sendMessage("[CB] Control Block Registered!");
  	 relb(b,up).setType(Material.AIR);
    relb(b,north).setType(Material.AIR);
    relb(b,south).setType(Material.AIR);
    relb(b,west).setType(Material.AIR);
    relb(b,east).setType(Material.AIR);
    relb(b,northEast).setType(Material.AIR);
    relb(b,northWest).setType(Material.AIR);
    relb(b,southEast).setType(Material.AIR);
    relb(b,southWest).setType(Material.AIR);
}
/**
 * Removes the controller entry, frees whoever edits it, and drops its remembered blocks before
 * saving; p may be null to skip the message. Blocks already placed in the world are left as they
 * are.
 */
public void DelBlock(Integer x,Integer  y,Integer  z,String world, Player p) {
	 String nx = x.toString();
  String ny = y.toString();
  String nz = z.toString();
  plugin.bgetConfig().getConfigurationSection("control").set(world+separator+"x"+nx+"y"+ny+"z"+nz,null);
  if(HasEdit(world, nx, ny, nz) != "") {
   plugin.pgetConfig().getConfigurationSection(world).set(HasEdit(world, nx, ny, nz), null);
  }
  if(plugin.bgetConfig().contains("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz)){
   plugin.bgetConfig().getConfigurationSection("blocks").set(world+separator+"x"+nx+"y"+ny+"z"+nz, null);
  }
  if(p != null) {
  	p.sendMessage("[CB] Control Block Unregisterd");
  }
  plugin.savebConfig();
}
//______________________________________Events__________________________________________________________________
@EventHandler
public void CheckCurrent(BlockPhysicsEvent event) {
	 Block b = event.getBlock();
  Integer x = b.getX();
  Integer y = b.getY();
  Integer z = b.getZ();
  String nx = x.toString();
  String ny = y.toString();
  String nz = z.toString();
  String world = b.getWorld().getName();
  // Losing power ends any edit on this block: the editor is told if online, their entry is removed
  // and the controller type returns to 0.
  if(!Powered(b)) {
	  if(HasEdit(world, nx, ny, nz) != "") {
    String editor = HasEdit(world, nx, ny, nz);
    Player p = plugin.getServer().getPlayer(editor.trim());
      if(p != null) { 
       if(p.hasPermission("controllerblocksplus.edit")) {
        p.sendMessage("[CB] Current removed, You are no longer editing the Control Block!");   
       }
      }
      plugin.pgetConfig().getConfigurationSection(world).set(editor, null);
      plugin.bgetConfig().set("control"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz+".type", 0);
    }
  }
  if(CheckController(b)) {
   if(plugin.bgetConfig().contains("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz)) {
    Object[] blocks = plugin.bgetConfig().getConfigurationSection("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz).getKeys(false).toArray();
    // Acts only while the block still has the controller id, so a registered spot whose block was
    // replaced does nothing here.
    if(b.getTypeId() == plugin.ContBlock) {
     // Powered controller places its stored blocks, unpowered one clears them
     if(Powered(b)) {
      if(blocks != null) {
       for(Object block : blocks) {
       	// Each child key is one remembered block; the values are cast back to Integer, the type
       	// they were written with in edit.
       	int mx = (Integer) plugin.bgetConfig().get("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz+separator+block.toString()+".x");
        	int my = (Integer) plugin.bgetConfig().get("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz+separator+block.toString()+".y");
        	int mz = (Integer) plugin.bgetConfig().get("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz+separator+block.toString()+".z");
				int mt = (Integer) plugin.bgetConfig().get("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz+separator+block.toString()+".type");
				// Each record is restored with its stored id; e.g. stone recorded at (12, 65, -3)
				// reappears there whenever the controller is powered.
				plugin.getServer().getWorld(world).getBlockAt(mx, my, mz).setTypeId(mt);
       }
      } 
     } else {
      if(blocks != null) {
       for(Object block : blocks) {
       	int mx = (Integer) plugin.bgetConfig().get("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz+separator+block.toString()+".x");
        	int my = (Integer) plugin.bgetConfig().get("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz+separator+block.toString()+".y");
        	int mz = (Integer) plugin.bgetConfig().get("blocks"+separator+world+separator+"x"+nx+"y"+ny+"z"+nz+separator+block.toString()+".z");
				// Id 0 clears the remembered position whatever currently occupies it.
				plugin.getServer().getWorld(world).getBlockAt(mx, my, mz).setTypeId(0);
      }}
     }
    }
   }
  } 
}

@EventHandler
public void left(PlayerQuitEvent event) {
 Object[] worlds = plugin.pgetConfig().getConfigurationSection("").getKeys(false).toArray();
 if(worlds != null) {
  for(Object world : worlds) {
   if(plugin.pgetConfig().contains(world.toString()+separator+event.getPlayer().getName())) {
    plugin.pgetConfig().getConfigurationSection(world.toString()).set(event.getPlayer().getName(), null);
   }}
 }
}


@EventHandler
public void BlockBroke(BlockBreakEvent event) {
	 Block b = event.getBlock();
	 if(CheckController(b)) {
		 if(event.getPlayer().hasPermission("controllerblocksplus.destroy")) {
    } else {
    event.setCancelled(true);
    }
   if(plugin.ContBlock != b.getTypeId()) {
    if(event.getPlayer().hasPermission("controllerblocksplus.destroy")) {
     DelBlock(b.getX(), b.getY(), b.getZ(), b.getWorld().getName(), event.getPlayer());
    } else {
     event.setCancelled(true);
    }
		 }
   if(event.getPlayer().getGameMode() == GameMode.SURVIVAL) {
    if(event.getPlayer().hasPermission("controllerblocksplus.destroy")) {
     DelBlock(b.getX(), b.getY(), b.getZ(), b.getWorld().getName(), event.getPlayer());
    } else {
     event.setCancelled(true);
    }
		 }
	 } 
  // While editing, breaking a block that is recorded under the edited controller removes its
  // record so later power changes no longer place it.
  if(EditingCB(event.getBlock().getWorld().getName(), event.getPlayer())) {
  	if(plugin.pgetConfig().get(event.getBlock().getWorld().getName()+separator+event.getPlayer().getName()+".block") != null) {
   	 String control = plugin.pgetConfig().get(event.getBlock().getWorld().getName()+separator+event.getPlayer().getName()+".block").toString();
   	 Integer mx = event.getBlock().getX();
    Integer my = event.getBlock().getY();
    Integer mz = event.getBlock().getZ();
    if(plugin.bgetConfig().contains("blocks"+separator+ event.getBlock().getWorld().getName()+ separator+control+separator+"x"+mx.toString()+"y"+my.toString()+"z"+mz.toString())) {
     plugin.bgetConfig().getConfigurationSection("blocks"+separator).set(event.getBlock().getWorld().getName()+ separator+control+separator+"x"+mx.toString()+"y"+my.toString()+"z"+mz.toString(),null);
     plugin.savebConfig();  
  	 }
	 }
  }
  if(CheckController(b) && event.getPlayer().getGameMode().equals(GameMode.SURVIVAL)) {
   if(event.getPlayer().hasPermission("controllerblocksplus.destroy")) {
   	DelBlock(b.getX(), b.getY(), b.getZ(), b.getWorld().getName(), event.getPlayer());
   } else {
   event.setCancelled(true);
   }
  }
  // In creative, a non-controller that passes CheckSetup is registered instead of broken. On a
  // controller, an empty hand unregisters it with destroy permission. Any other item cancels the
  // break and is treated as an edit hit through checkhit.
  if(event.getPlayer().getGameMode().equals(GameMode.CREATIVE)) {
   if(event.getPlayer().hasPermission("controllerblocksplus.destroy") || !CheckController(b)) {
   } else {
    event.setCancelled(true);
   }
   if(!CheckController(b)) {
   	if(event.getPlayer().getItemInHand().equals(Material.AIR)) {
   		if(event.getPlayer().hasPermission("controllerblocksplus.destroy")) {
    		DelBlock(b.getX(), b.getY(), b.getZ(), b.getWorld().getName(), event.getPlayer());
       } else {
        event.setCancelled(true);
       }
      } else if(CheckSetup(event.getBlock())) {
       if(event.getPlayer().hasPermission("controllerblocksplus.make")) {
        event.setCancelled(true);
        regblock(b.getX(), b.getY(), b.getZ(),b.getWorld().getName(), event.getPlayer(), event.getBlock());
       }}
      } else if(event.getPlayer().getItemInHand().getType() == Material.AIR) {
       if(event.getPlayer().hasPermission("controllerblocksplus.destroy")) {
        DelBlock(b.getX(), b.getY(), b.getZ(), b.getWorld().getName(), event.getPlayer());
       }
      } else {
     	event.setCancelled(true);
       if(!checkhit(event.getPlayer().getItemInHand(), b.getX(), b.getY(), b.getZ(), b.getWorld().getName(), event.getPlayer(), event.getBlock())) {
        event.getPlayer().sendMessage("[CB] Control Block already registered!");
       }}
	}
}

@EventHandler
public void CheckEvents(BlockDamageEvent event) {
	 Block b = event.getBlock();
	 if(!CheckController(b)) {
   if(CheckSetup(event.getBlock())) {
    if(event.getPlayer().hasPermission("controllerblocksplus.make")) {
     event.setCancelled(true);
     regblock(b.getX(), b.getY(), b.getZ(),b.getWorld().getName(), event.getPlayer(),event.getBlock());
    }}
   } else {
    if(!checkhit(event.getItemInHand(), b.getX(), b.getY(), b.getZ(),b.getWorld().getName(), event.getPlayer(),event.getBlock())){
     event.getPlayer().sendMessage("[CB] Control Block already registered!");
    }}
}
}
