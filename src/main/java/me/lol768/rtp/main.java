/*
 * Implements the Bukkit "rtp" command, with which players store named warp points grouped into
 * categories and then teleport to one picked at random. Each warp lives in the plugin config under
 * <category>.warp.<name>, with the fields x, y, z, pitch, yaw, world and id. onCommand branches on
 * the argument count: one argument teleports, two with "list" lists, and three with "set" or "del"
 * adds or removes a warp. "set" writes the config to disk at once, while "del" changes only the
 * in-memory config, which onDisable writes out.
 */
package me.lol768.rtp;

import java.util.Iterator;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin {
	
	/**
	 * Server logger, assigned again in both onEnable and onDisable and used only for info
	 * messages.
	 */
	Logger log;

	@Override
	public void onEnable() {
		//Get the server logger
		log = Bukkit.getLogger();

		log.info("Loading tp data...");
	}
 
	@Override
	public void onDisable() {
		//Get the server logger
		log = Bukkit.getLogger();
		//Log stuff and save data
		log.info("Saving tp data...");
		// Persists the in-memory config, including deletions made by "del", which are not saved
		// when they happen.
		saveConfig();
	}

	//Run when somebody runs a command
 
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Any "rtp" invocation ends by returning true, even with an unhandled argument count, and
		// any other command name returns false.
		if (cmd.getName().equalsIgnoreCase("rtp")) {
                    if (args.length == 1) {
                        if (sender instanceof Player) {

                            String cat = args[0];
                            // A category counts as existing only when it has a "warp" section
                            // beneath it.
                            if (!(getConfig().contains(cat + ".warp"))) {
                                sender.sendMessage("No warps for this category, yet");
                            } else {

                            // getKeys(false) returns only the direct children, so this counts warp
                            // names, not their coordinate fields.
                            int number = getConfig().getConfigurationSection(cat + ".warp").getKeys(false).size();
                            Iterator<String> it = getConfig().getConfigurationSection(cat + ".warp").getKeys(false).iterator();
                            int i = 1;
                            // A category holding only one warp is refused rather than teleported
                            // to.
                            if (number >= 2) {
                                Random r = new Random();
                                // With 3 warps, number becomes 4, nextInt(3) yields 0 to 2, and
                                // adding 1 gives a position from 1 to 3.
                                number = number +1;
                                // Pick a warp index between 1 and the number of warps
                                int randomNumber = r.nextInt(number - 1) +1 ;
                                // The iterator is advanced once per pass, so i stays equal to the
                                // 1-based position of the current key, and the key order decides
                                // which warp each number selects. The stored id field plays no
                                // part in the choice.
                                while (it.hasNext()) {
                                    if (randomNumber == i) {
                                        String path = it.next();
                                        path = cat + ".warp." + path;
                                        String world = getConfig().getString(path + ".world");
                                        double x = getConfig().getDouble(path + ".x"); //Get the value x
                                        double y = getConfig().getDouble(path + ".y"); //Get the value y
                                        double z = getConfig().getDouble(path + ".z"); //Get the value z
                                        // Yaw and pitch are saved as doubles by "set" and narrowed
                                        // back to float here because Location takes floats.
                                        float yaw = (float) getConfig().getDouble(path + ".yaw"); //Get the value yaw and convert it to float
                                        float pitch = (float) getConfig().getDouble(path + ".pitch");
                                        Location l = new Location(Bukkit.getWorld(world), x, y,z,yaw,pitch);
                                        Player p = (Player) sender;
                                        p.teleport(l);
                                    } else {
                                        it.next();
                                    }
                                    i++;
                                }
                            } else {
                                sender.sendMessage("Insufficient number of warps (need at least 2 in this category)");
                            }
                        }

                            } else {
                            // Reached for a single-argument call from a non-player sender, such as
                            // the console.
                            sender.sendMessage("You must:");
                            sender.sendMessage("* Execute this command as a player");
                                }
                            }

                    
                    
			// With two arguments, only "list" is handled, and it needs the rtp.list permission and
			// a player sender.
			if (args.length == 2) {
				if (args[0].equals("list")) {
					if (sender.hasPermission("rtp.list")) {
						if (sender instanceof Player) {
                                                    String cat = args[1];
							if (!(getConfig().contains(cat + ".warp"))) {
                                                                // The literal "#cat" lists the top-level keys, which
                                                                // are the category names, but only when no
                                                                // "#cat.warp" section exists.
                                                                if (cat.equals("#cat")) {
                                                                    sender.sendMessage(getConfig().getKeys(false) + "");
                                                                }
                                                                else {
                                                                    sender.sendMessage("No warps defined for cateory " + cat);
                                                                }
                                                                
							} else {
								// Prints the set of warp names in the category using the set's
								// string form.
								sender.sendMessage(getConfig().getConfigurationSection(cat + ".warp").getKeys(false) + "");
							}
						} else {
							// A non-player sender gets the same permission message as a sender
							// lacking rtp.list.
							sender.sendMessage("You must:");
							sender.sendMessage("* Have permission: rtp.list");
						}
					} else {
						sender.sendMessage("You must:");
						sender.sendMessage("* Have permission: rtp.list");
					}
				}
			}
                        
                        // With three arguments, args[1] is the category and args[2] is the warp
                        // name, for both "set" and "del".
                        if (args.length == 3) {
                            if (args[0].equals("set")) {
                                
                                String cat = args[1];
					if (sender.hasPermission("rtp.set")) {
						if (sender instanceof Player) {
							Player p = (Player) sender;
							double x = p.getLocation().getX(); //Take player x
							double y = p.getLocation().getY(); //Take player y
							double z = p.getLocation().getZ(); //Take player z
                                                        // The point number is the current warp count plus
                                                        // one; for example, a category with 2 warps gives 3,
                                                        // and a new category gives 1. It is stored as the id
                                                        // and shown in the reply.
                                                        int number = 1;
                                                        if (getConfig().contains(cat + ".warp")) {
                                                            number = getConfig().getConfigurationSection(cat + ".warp").getKeys(false).size();
                                                            number = number + 1;
                                                        }
							double pitch = p.getLocation().getPitch(); //Take player pitch
							double yaw = p.getLocation().getYaw(); // Take player yaw
							// The warp name becomes a segment of the config path, and the values
							// are written under it, overwriting any warp already stored with that
							// name.
							getConfig().set(cat + ".warp."+ args[2] +".x", x); //Create the value x
							getConfig().set(cat + ".warp."+ args[2] +".y", y); //Create the value y
							getConfig().set(cat + ".warp."+ args[2] +".z", z); //Create the value z
                                                        getConfig().set(cat + ".warp." + args[2] + ".id", number);
							getConfig().set(cat + ".warp."+ args[2] +".pitch", pitch); //Create the value pitch
							getConfig().set(cat + ".warp."+ args[2] +".yaw", yaw); //Create the value yaw
                                                        getConfig().set(cat + ".warp."+ args[2] +".world", p.getWorld().getName()); //Create the value world
							sender.sendMessage("Warp " + args[2] + " set as point " + number + " in category " + cat);
                                                        
                                                        // Writes the config to disk right after the warp is
                                                        // set.
                                                        saveConfig();
						} else {
							sender.sendMessage("You must:");
							sender.sendMessage("* have permission: rtp.set");
							sender.sendMessage("* Execute this command as a player");
                                                                                      
						}
                                            } else {
							sender.sendMessage("You must:");
							sender.sendMessage("* have permission: rtp.set");
							sender.sendMessage("* Execute this command as a player");
                                            }
                                
                            }
                            
                            // Checked independently of "set"; both test args[0], so at most one of
                            // them matches.
                            if (args[0].equals("del")) {
                                
                                if (sender.hasPermission("rtp.del")) {
                                    if (sender instanceof Player) {
                                        
                                        String cat = args[1];
                                        
                                        if (getConfig().contains(cat + ".warp." + args[2])) {
                                        
                                            // Setting the path to null removes the whole warp
                                            // entry from the in-memory config. It reaches disk at
                                            // the next "set" or when the plugin is disabled.
                                            getConfig().set(cat + ".warp." + args[2], null);
                                        
                                            sender.sendMessage(ChatColor.RED + "Warp (" +args[2] + ") deleted from category " + cat);
                                        } else {
                                            sender.sendMessage(ChatColor.RED + "No such warp");
                                        }
                                        
                                        
                                    } else {
                                        // A non-player sender gets the same permission message as
                                        // a sender lacking rtp.del.
                                        sender.sendMessage("You must:");
							sender.sendMessage("* Have permission: rtp.del");
                                    }
                                } else {
                                    sender.sendMessage("You must:");
					sender.sendMessage("* Have permission: rtp.del");
                                }
                            }
                            
                        }
			// Marks the command as handled, so Bukkit does not print the usage text.
			return true;
		}
		return false;
	}

}
