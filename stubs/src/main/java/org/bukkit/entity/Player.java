// Stand-in for Bukkit's org.bukkit.entity.Player: a sender who stands somewhere in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	Location getLocation();

	World getWorld();

	boolean teleport(Location location);
}
