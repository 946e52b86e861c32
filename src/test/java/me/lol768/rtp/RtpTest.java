/*
 * Drives the rtp plugin end to end. Each test builds a Server over the built classes and a fresh
 * temporary folder, feeds it typed "sender command args" lines, and compares the exact text
 * printed. Only opped names pass permission checks, so alice is opped first and bob, never opped,
 * is refused. A second start() on the same folder reloads what the plugin saved to config.yml.
 */
package me.lol768.rtp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import standin.Server;

/**
 * Speaks to the plugin with typed lines through the stand-in server, loaded from plugin.yml in the
 * built classes with a data folder of its own, as the README's start does.
 */
public class RtpTest {
	/**
	 * Ops alice, then sets warp a where the first tp leaves her and warp b in the nether, which
	 * gives category mines the two warps that rtp needs.
	 */
	private static final String[] TWO_WARPS = {"console op alice", "console tp alice world 10 64 -5 90 0", "alice rtp set mines a",
			"console tp alice world_nether 100 70 3 -45 15", "alice rtp set mines b"};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Collects every line the server or a sender prints; the PrintStream flushes on each println,
	 * so nothing is still buffered when run reads it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	// Called again on the same folder, it is a restart.
	private void start() throws Exception {
		// target/classes must already hold the built plugin and its plugin.yml, so the main build
		// has to run before these tests.
		server = new Server(new File("target/classes"), folder.getRoot(), new PrintStream(out, true, UTF_8));
	}

	// What the lines print.
	private String run(String... lines) {
		// Clearing first keeps the output of earlier setup lines out of the text a test compares.
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(UTF_8);
	}

	@Test
	public void setStoresWhereThePlayerStandsAndSavesAtOnce() throws Exception {
		start();
		run("console op alice", "console tp alice world 10 64 -5 90 0");
		assertEquals("[alice] Warp a set as point 1 in category mines\n", run("alice rtp set mines a"));
		// Read straight from disk with no stop, so set must save at once; SnakeYAML loads 10.0 as
		// a Double and id 1 as an Integer, matching the boxed types in Map.of.
		Map<?, ?> config = new Yaml().load(new FileReader(new File(folder.getRoot(), "plugins/rtp/config.yml"), UTF_8));
		assertEquals(Map.of("world", "world", "x", 10.0, "y", 64.0, "z", -5.0, "yaw", 90.0, "pitch", 0.0, "id", 1),
				((Map<?, ?>) ((Map<?, ?>) config.get("mines")).get("warp")).get("a"));
		assertEquals("[alice] Warp b set as point 2 in category mines\n", run("alice rtp set mines b"));
	}

	@Test
	public void rtpLandsOnEachWarpOfTheCategory() throws Exception {
		start();
		run(TWO_WARPS);
		Set<String> landings = new HashSet<>();
		// If each of the two warps is picked with even odds, thirty tries that all miss one warp
		// have a chance of 2 × 0.5^30, about 2 in a billion.
		for (int i = 0; i < 30; i++) {
			landings.add(run("alice rtp mines"));
		}
		assertEquals(Set.of("alice is now at world 10.0 64.0 -5.0 90.0 0.0\n", "alice is now at world_nether 100.0 70.0 3.0 -45.0 15.0\n"),
				landings);
	}

	@Test
	public void listGivesWarpOrCategoryNames() throws Exception {
		start();
		run(TWO_WARPS);
		run("alice rtp set caves c");
		assertEquals("[alice] [a, b]\n", run("alice rtp list mines"));
		// #cat lists categories, with mines before caves in the order they were first set.
		assertEquals("[alice] [mines, caves]\n", run("alice rtp list #cat"));
	}

	@Test
	public void delRemovesOnlyThatWarp() throws Exception {
		start();
		run(TWO_WARPS);
		assertEquals("[alice] \u00a7cWarp (a) deleted from category mines\n", run("alice rtp del mines a"));
		assertEquals("[alice] [b]\n", run("alice rtp list mines"));
	}

	@Test
	public void warpsAndDeletionsSurviveARestart() throws Exception {
		start();
		run(TWO_WARPS);
		// stop runs onDisable; the new Server knows no ops, hence console op alice again.
		run("alice rtp del mines a", "console stop");
		start();
		assertEquals("[alice] [b]\n", run("console op alice", "alice rtp list mines"));
	}

	@Test
	public void rtpRefusesEmptyAndSingleWarpCategoriesAndTheConsole() throws Exception {
		start();
		run("console op alice");
		assertEquals("[alice] No warps for this category, yet\n", run("alice rtp mines"));
		run("alice rtp set mines a");
		assertEquals("[alice] Insufficient number of warps (need at least 2 in this category)\n", run("alice rtp mines"));
		assertEquals("[console] You must:\n[console] * Execute this command as a player\n", run("console rtp mines"));
	}

	@Test
	public void listSetAndDelAreRefusedWithoutPermissionOrPlayer() throws Exception {
		start();
		run(TWO_WARPS);
		assertEquals("[bob] You must:\n[bob] * Have permission: rtp.list\n", run("bob rtp list mines"));
		assertEquals("[bob] You must:\n[bob] * have permission: rtp.set\n[bob] * Execute this command as a player\n", run("bob rtp set mines c"));
		assertEquals("[console] You must:\n[console] * have permission: rtp.set\n[console] * Execute this command as a player\n",
				run("console rtp set mines c"));
		assertEquals("[bob] You must:\n[bob] * Have permission: rtp.del\n", run("bob rtp del mines a"));
		assertEquals("[alice] [a, b]\n", run("alice rtp list mines"));
	}

	@Test
	public void listOfUnknownCategoryAndDelOfMissingWarp() throws Exception {
		start();
		run("console op alice");
		assertEquals("[alice] No warps defined for cateory caves\n", run("alice rtp list caves"));
		assertEquals("[alice] \u00a7cNo such warp\n", run("alice rtp del caves a"));
	}
}
