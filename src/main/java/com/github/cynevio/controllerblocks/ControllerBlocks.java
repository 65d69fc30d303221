/*
 * Main plugin class that manages four YAML files in the plugin data folder: Config, Players,
 * Blocks and Messages. Each file has a getter that loads it on first use by calling its reload
 * method, and the reload method adds defaults from the jar resource of the same name. The save
 * methods write a file back only once both its config object and its file are set. On enable the
 * plugin registers the cbp command and an event listener, copies missing default files out of the
 * jar, and reads the id key into ContBlock.
 */
package com.github.cynevio.controllerblocks;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ControllerBlocks extends JavaPlugin{
	/**
	 * Holds 42 until onEnable replaces it with the id value from Config.yml.
	 */
	int ContBlock = 42;
	boolean sfcb = false;
	
		//messages
	private FileConfiguration MessConfig = null;
	private File MessConfigFile = null;
		//blocks
	private FileConfiguration BlockConfig = null;
	private File BlockConfigFile = null;
		//players
	private FileConfiguration PlayerConfig = null;
	private File PlayerConfigFile = null;
		//config
	private FileConfiguration Config = null;
	private File ConfigFile = null;

	
	//SAVE DEFAULT CONFIG
	public void savedc(File ConfigFile, String resource) {
		// ConfigFile is a parameter here, so assigning it changes only the local copy and never
		// the field the caller passed. The fields stay null and are set later by the reload
		// methods.
		if (ConfigFile == null) {
		ConfigFile = new File(getDataFolder(), resource);
		}
		if (!ConfigFile.exists())
		{
		// The false argument keeps an existing file, but the call is reached only when the file is
		// absent, so user edits survive.
		saveResource(resource, false);
		}
		}
	//Config.yml
	public FileConfiguration cgetConfig() {
		// Loads the file on first access. Later calls return the cached object until rcConfig is
		// called again.
		if(Config == null) {
			rcConfig();
			}
			return Config;
		}
	
	public void rcConfig() {
		if (ConfigFile == null) {
		ConfigFile = new File(getDataFolder(), "Config.yml");
		}
		// Keys missing from the file fall back on the jar defaults attached below.
		Config = YamlConfiguration.loadConfiguration(ConfigFile);
		 
		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("Config.yml");
		if (defConfigStream != null) {
		YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
		// Defaults answer lookups for missing keys but are not written by save, because
		// copyDefaults is never enabled.
		Config.setDefaults(defConfig);
		}
		}
	
	public void savecConfig() {
		// Skips saving a config that was never loaded, so the file on disk is not overwritten with
		// empty content.
		if (Config == null || ConfigFile == null) {
		return;
		}
		try {
		cgetConfig().save(ConfigFile);
		} catch (IOException ex) {
		this.getLogger().log(Level.SEVERE, "Could not save config to " + ConfigFile, ex);
		}
		}
		//Players.yml
	public FileConfiguration pgetConfig() {
		if(PlayerConfig == null) {
			rpConfig();
			}
			return PlayerConfig;
		}
	
	public void rpConfig() {
		if (PlayerConfigFile == null) {
		PlayerConfigFile = new File(getDataFolder(), "Players.yml");
		}
		PlayerConfig = YamlConfiguration.loadConfiguration(PlayerConfigFile);
		 
		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("Players.yml");
		if (defConfigStream != null) {
		YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
		PlayerConfig.setDefaults(defConfig);
		}
		}
	
		//Blocks.yml
	public FileConfiguration bgetConfig() {
		if(BlockConfig == null) {
			rbConfig();
			}
			return BlockConfig;
		}
	
	public void rbConfig() {
		if (BlockConfigFile == null) {
		BlockConfigFile = new File(getDataFolder(), "Blocks.yml");
		}
		BlockConfig = YamlConfiguration.loadConfiguration(BlockConfigFile);
		 
		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("Blocks.yml");
		if (defConfigStream != null) {
		YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
		BlockConfig.setDefaults(defConfig);
		}
		}
	
	/**
	 * Same guard as savecConfig: nothing is written unless rbConfig has run.
	 */
	public void savebConfig() {
		if (BlockConfig == null || BlockConfigFile == null) {
		return;
		}
		try {
		bgetConfig().save(BlockConfigFile);
		} catch (IOException ex) {
		this.getLogger().log(Level.SEVERE, "Could not save config to " + BlockConfigFile, ex);
		}
		}
	
	//Messages.yml
			public FileConfiguration mgetConfig() {
				if(MessConfig == null) {
					rmConfig();
					}
					return MessConfig;
				}
			
			public void rmConfig() {
				if (MessConfigFile == null) {
				MessConfigFile = new File(getDataFolder(), "Messages.yml");
				}
				MessConfig = YamlConfiguration.loadConfiguration(MessConfigFile);
				 
				// Look for defaults in the jar
				InputStream defConfigStream = this.getResource("Messages.yml");
				if (defConfigStream != null) {
				YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
				MessConfig.setDefaults(defConfig);
				}
				}
			
			/**
			 * Writes only after mgetConfig or rmConfig has loaded the messages.
			 */
			public void savemConfig() {
				if (MessConfig == null || MessConfigFile == null) {
				return;
				}
				try {
				mgetConfig().save(MessConfigFile);
				} catch (IOException ex) {
				this.getLogger().log(Level.SEVERE, "Could not save config to " + MessConfigFile, ex);
				}
				}


	  @Override
	  public void onEnable(){
	    this.getLogger().info("Loading...");
	    // Requires cbp to be declared in the plugin descriptor, because getCommand gives no
	    // command otherwise.
	    this.getCommand("cbp").setExecutor(new CCommands(this));
	    this.getServer().getPluginManager().registerEvents(new CBlock(this), this);
	    // Messages.yml is not copied here, so mgetConfig reads its messages from the jar defaults
	    // unless the file already exists.
	    this.savedc(PlayerConfigFile, "Players.yml");
	    this.savedc(BlockConfigFile, "Blocks.yml");
	    this.savedc(ConfigFile, "Config.yml");
	    // The id value must resolve to an Integer from the file or the jar defaults. For example,
	    // id: 1 in Config.yml sets ContBlock to 1.
	    ContBlock = (Integer)cgetConfig().get("id");
	    this.getLogger().info("Enabled");
	  }
	  
	  @Override
	  public void onDisable(){
	    this.getLogger().info("Disabled");
	  }

}
