package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Stand-in for Bukkit's ConfigurationSection: a view of nested maps, walked by dotted paths. */
@SuppressWarnings("unchecked")
public class ConfigurationSection {
	protected final Map<String, Object> map;
	protected ConfigurationSection defaults;

	protected ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	/** The value at path, a section for a map; "" is this section; a missing value comes from the defaults. */
	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!key.isEmpty()) {
				value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
			}
		}
		if (value == null) {
			return defaults == null ? null : defaults.get(path);
		}
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : value;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	/** The direct keys, in the order they were set (the plug-in asks for no deeper ones). */
	public Set<String> getKeys(boolean deep) {
		return map.keySet();
	}

	/** Sets the value at path, making the sections on the way; null removes the key. */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				if (value == null) {
					return;
				}
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}
}
