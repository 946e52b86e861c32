// Stand-in for a Bukkit server: loads a plugin from its jar (or folder of classes) through its
// plugin.yml, and takes typed lines "<sender> <command> [<arg>...]" from players and the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final JavaPlugin plugin;
	private final Map<?, ?> commands;
	private final Set<String> ops = new HashSet<>(Set.of("console"));
	private final Map<String, Sender> senders = new HashMap<>();

	public Server(File pluginPath, File workFolder, PrintStream out) throws Exception {
		this.out = out;
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginPath.toURI().toURL()}, Server.class.getClassLoader());
		Map<?, ?> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File(workFolder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	// Runs one typed line; false once the server has stopped.
	public boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		if (words.length < 2) {
			out.println("Unknown command");
			return true;
		}
		Sender sender = sender(words[0]);
		String command = words[1];
		String[] args = Arrays.copyOfRange(words, 2, words.length);
		// Commands match by exact name only; Bukkit also accepts the aliases plugin.yml lists, in
		// any letter case.
		if (commands != null && commands.containsKey(command)) {
			// The result of onCommand is dropped here, while Bukkit sends the command's usage from
			// plugin.yml when it returns false.
			plugin.onCommand(sender, new Command(command), command, args);
		} else if (command.equals("op") && args.length == 1) {
			ops.add(args[0]);
		} else if (command.equals("tp") && args.length == 7 && sender(args[0]) instanceof OnlinePlayer player) {
			player.teleport(new Location(Bukkit.getWorld(args[1]), Double.parseDouble(args[2]),
					Double.parseDouble(args[3]), Double.parseDouble(args[4]), Float.parseFloat(args[5]), Float.parseFloat(args[6])));
		} else if (command.equals("stop")) {
			plugin.onDisable();
			return false;
		} else {
			out.println("Unknown command");
		}
		return true;
	}

	// A player joins on first mention.
	private Sender sender(String name) {
		return senders.computeIfAbsent(name, joining -> joining.equals("console") ? new Sender(joining) : new OnlinePlayer(joining));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]), new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			try {
				if (!server.run(line)) {
					return;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.run("console stop");
	}

	private class Sender implements CommandSender {
		final String name;

		Sender(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			out.println("[" + name + "] " + message);
		}

		// Ops and the console have every permission, other players none.
		public boolean hasPermission(String permission) {
			return ops.contains(name);
		}
	}

	private class OnlinePlayer extends Sender implements Player {
		/**
		 * New players start at 0 64 0 in world, not at the world's spawn point as in Bukkit.
		 */
		private Location location = new Location(Bukkit.getWorld("world"), 0, 64, 0, 0, 0);

		OnlinePlayer(String name) {
			super(name);
		}

		public Location getLocation() {
			return location;
		}

		public World getWorld() {
			return location.getWorld();
		}

		public boolean teleport(Location to) {
			if (to.getWorld() == null) {
				return false;
			}
			location = to;
			out.println(name + " is now at " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ() + " "
					+ to.getYaw() + " " + to.getPitch());
			return true;
		}
	}
}
