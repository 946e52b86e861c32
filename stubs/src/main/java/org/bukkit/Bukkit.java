// Stand-in for Bukkit's org.bukkit.Bukkit: the server's logger and its worlds.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public final class Bukkit {
	private static final Map<String, World> worlds = new HashMap<>();

	static {
		for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
			worlds.put(name, new World(name));
		}
	}

	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	// null for a world the server does not have
	public static World getWorld(String name) {
		return worlds.get(name);
	}
}
