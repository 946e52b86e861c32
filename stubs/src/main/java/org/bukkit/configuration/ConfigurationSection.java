// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationSection, and at the root for the
// file configuration that JavaPlugin.getConfig() returns: values under dot-separated paths, kept
// in the order they were added, read from and written to YAML by SnakeYAML.
package org.bukkit.configuration;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class ConfigurationSection {
	private final Map<String, Object> map = new LinkedHashMap<>();

	public Object get(String path) {
		int dot = path.indexOf('.');
		Object value = map.get(dot < 0 ? path : path.substring(0, dot));
		if (dot < 0) {
			return value;
		}
		return value instanceof ConfigurationSection ? ((ConfigurationSection) value).get(path.substring(dot + 1)) : null;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	// The direct keys only: the plugin asks for no deep listing.
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(map.keySet());
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	// Makes the sections on the way; a null value removes the entry, a whole section included.
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null) {
				map.remove(path);
			} else {
				map.put(path, value);
			}
			return;
		}
		Object section = map.get(path.substring(0, dot));
		if (!(section instanceof ConfigurationSection)) {
			if (value == null) {
				return;
			}
			section = new ConfigurationSection();
			map.put(path.substring(0, dot), section);
		}
		((ConfigurationSection) section).set(path.substring(dot + 1), value);
	}

	// Keys are read as text, so a warp or category named "1" is still found after a reload.
	public void load(File file) throws IOException {
		try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
			Object data = new Yaml().load(in);
			if (data instanceof Map) {
				fill((Map<?, ?>) data);
			}
		}
	}

	private ConfigurationSection fill(Map<?, ?> data) {
		data.forEach((key, value) -> map.put(String.valueOf(key), value instanceof Map ? new ConfigurationSection().fill((Map<?, ?>) value) : value));
		return this;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(toMap(), out);
		}
	}

	private Map<String, Object> toMap() {
		Map<String, Object> data = new LinkedHashMap<>();
		map.forEach((key, value) -> data.put(key, value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value));
		return data;
	}
}
