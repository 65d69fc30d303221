package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's YamlConfiguration: a configuration read from YAML. */
public class YamlConfiguration extends FileConfiguration {
	private YamlConfiguration(Map<String, Object> map) {
		super(map == null ? new LinkedHashMap<String, Object>() : map);
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		return new YamlConfiguration(new Yaml().<Map<String, Object>>load(in));
	}

	/** A missing file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(in);
		} catch (IOException e) {
			// Every IOException gives an empty configuration unlogged; Bukkit logs all but a
			// missing file.
			return new YamlConfiguration(null);
		}
	}
}
