// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: what a plugin's main class extends, with
// its config.yml in the data folder that the server gives it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;

public abstract class JavaPlugin {
	private File dataFolder;
	private ConfigurationSection config;

	// The server's part: called once, before onEnable().
	public void setDataFolder(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	// Reads config.yml on the first call, empty when there is none, and returns the same object after.
	public ConfigurationSection getConfig() {
		if (config == null) {
			config = new ConfigurationSection();
			File file = new File(dataFolder, "config.yml");
			if (file.exists()) {
				try {
					config.load(file);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save config.yml", e);
		}
	}
}
