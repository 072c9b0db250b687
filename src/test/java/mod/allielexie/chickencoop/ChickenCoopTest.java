/*
 * Tests that drive the ChickenCoop plug-in only through Server.command strings, then check what it
 * left behind: captured console text, quickslots, the elements each player sees, storages, NPCs
 * and row counts in the plug-in's SQLite file. Every test calls start first, which builds a fresh
 * plugin folder and world inside the temporary folder, redirects System.out and constructs the
 * Server, and constructing the Server enables the plug-in. After each test restoreConsole puts the
 * real System.out back. Time passes only through "wait" commands, so timer-driven results such as
 * spawning, laying and cooking are checked at chosen moments.
 */
package mod.allielexie.chickencoop;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.risingworld.api.Server;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.Storage;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DModel;
import net.risingworld.api.worldelements.WorldElement;

// Each job of ChickenCoop run through the stand-in server's console, on a copy of plugin/ and a new world
public class ChickenCoopTest {
	/**
	 * COOK_EGG appears only as an element's objecttype, never as an item. STORAGE is an attribute
	 * key: on an item it holds the storage id as a string, and on a placed coop element it holds
	 * the Storage object itself.
	 */
	private static final String COOP = "mod.allielexie.chickencoop.chickencoop", EGG = "mod.allielexie.chickencoop.egg",
			SKILLET = "mod.allielexie.commons.item.skillet", COOK_EGG = "mod.allielexie.chickencoop.cookegg",
			COOKED_EGG = "mod.allielexie.chickencoop.cookedegg", BURNED_EGG = "mod.allielexie.chickencoop.burnedegg",
			STORAGE = "mod.allielexie.chickencoop.coopstorage";

	/**
	 * JUnit gives each test a new folder and deletes it afterwards, so plug-in copies, worlds and
	 * databases are never shared between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Holds all console output from start onward, so a containsString check also matches messages
	 * printed by earlier commands in the same test.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;
	private Server server;

	// Starts the server; prefs.txt is the shipped one with these lines added, or missing when null
	private void start(String prefs) throws IOException {
		// newFolder("plugin", "assets") creates tmp/plugin/assets, and getParent then gives
		// tmp/plugin, which becomes the plug-in path.
		Path plugin = tmp.newFolder("plugin", "assets").toPath().getParent();
		// The path is relative to the working directory, and the copy goes one level deep:
		// Files.copy on a subfolder would create only an empty folder.
		for (File asset : new File("plugin/assets").listFiles()) {
			Files.copy(asset.toPath(), plugin.resolve("assets").resolve(asset.getName()));
		}
		// With null no prefs.txt is written, so the "file not found" path runs. With "" the
		// shipped file is copied unchanged. Added lines come right after the shipped text, so the
		// line numbers asserted in loadReportsBadLinesAndKeepsTheirDefaults assume the shipped
		// file has 11 lines.
		if (prefs != null) {
			Files.write(plugin.resolve("prefs.txt"), (new String(Files.readAllBytes(Paths.get("plugin/prefs.txt")), "UTF-8") + prefs).getBytes("UTF-8"));
		}
		// This has to happen before new Server, because enabling the plug-in inside the
		// constructor prints the prefs messages. Autoflush makes each line reach out immediately.
		System.setOut(new PrintStream(out, true));
		// rows() reads ChickenCoops.db from this world folder.
		server = new Server(plugin.toString(), tmp.getRoot() + "/world");
	}

	/**
	 * Runs even when a test fails, so later tests and the JUnit report still write to the real
	 * console.
	 */
	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	/**
	 * Runs the commands in order. Server.command throws IllegalArgumentException on an unknown
	 * command, player or element, which fails the test.
	 */
	private void run(String... commands) {
		for (String command : commands) {
			server.command(command);
		}
	}

	/**
	 * Returns null when the quickslot is empty.
	 */
	private Item slot(String player, int slot) {
		return server.player(player).getInventory().slots[slot];
	}

	// The last element of that type that the player sees
	private World3DModel element(String player, String type) {
		World3DModel found = null;
		for (WorldElement e : server.player(player).elements) {
			if (type.equals(e.getAttribute("mod.allielexie.chickencoop.objecttype"))) {
				found = (World3DModel) e;
			}
		}
		return found;
	}

	private int rows(String table) throws SQLException {
		// Opens and closes its own connection on every call, so counts can be read between
		// commands.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + tmp.getRoot() + "/world/ChickenCoops.db");
				ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table)) {
			return r.getInt(1);
		}
	}

	/**
	 * The craft puts the coop in the first free quickslot, so slot must name that slot. "wait 1"
	 * lets the preview move to the looked-at point (0,0,4) before secondary places it there, which
	 * is the position restartBringsCoopsAndSkilletsBack expects.
	 */
	private void placeCoop(String player, int slot) {
		run("craft " + player + " " + COOP, "look " + player + " ground 0 0 4", "select " + player + " " + slot, "wait 1",
				"secondary " + player);
	}

	/**
	 * Assumes the skillet lands in slot 0. Object type 14 at (5,1,5) is the target the plug-in
	 * accepts; skilletGoesOnACookingGrillOnly shows type 13 being refused.
	 */
	private void placeSkillet(String player) {
		run("craft " + player + " " + SKILLET, "select " + player + " 0", "look " + player + " object 14 5 1 5", "secondary " + player);
	}

	@Test
	public void loadReadsPrefsAndRegistersItemsRecipesAndTables() throws Exception {
		start("");
		assertThat(out.toString(), containsString("prefs.txt loaded successfully"));
		// Exactly these five ids are registered. COOK_EGG and STORAGE are not items.
		assertEquals(new HashSet<String>(Arrays.asList(COOP, EGG, SKILLET, COOKED_EGG, BURNED_EGG)), server.items.keySet());
		assertArrayEquals(new String[] { "sawmill" }, server.recipes.get(COOP).stations);
		assertArrayEquals(new String[] { "workbench" }, server.recipes.get(SKILLET).stations);
		// The queries would throw if either table were missing, so a sum of 0 shows both tables
		// exist and are empty.
		assertEquals(0, rows("coops") + rows("skillets"));
	}

	@Test
	public void loadReportsBadLinesAndKeepsTheirDefaults() throws Exception {
		start("playerCoopLimit = many\nlayEggInterval = 3\nchickens = 4\n");
		assertThat(out.toString(), containsString("Error reading prefs.txt line 12: playerCoopLimit = many"));
		assertThat(out.toString(), containsString("Unrecognized command in prefs.txt line 14: chickens = 4"));
		// The trailing newline makes sure the kept default is exactly 2 and not, say, 20.
		assertThat(out.toString(), containsString("Player Coop Limit : 2\n"));
		assertThat(out.toString(), containsString("Lay Egg Interval : 3.0"));
	}

	@Test
	public void loadWithoutPrefsUsesDefaults() throws Exception {
		start(null);
		assertThat(out.toString(), containsString("prefs.txt file not found!"));
		assertThat(out.toString(), containsString("Player Coop Limit : 2\nChicken Roam Range : 10.0\n"
				+ "Chicken Spawn Limit : 6\nChicken Spawn Interval : 45.0\nLay Egg Interval : 24.0"));
	}

	@Test
	public void joiningPlayerSeesCoopsAndSkilletsAndListensForKeys() throws Exception {
		start("");
		// ann places a coop and a skillet before bob connects, so bob can only get them through
		// the connect event.
		run("connect ann");
		placeCoop("ann", 0);
		placeSkillet("ann");
		run("connect bob");
		Player bob = server.player("bob");
		assertEquals(Arrays.asList(element("ann", COOP), element("ann", SKILLET)), bob.elements);
		assertTrue(bob.listening);
		// These are the three codes the preview reacts to: 203 and 205 turn it, and 1 removes it.
		assertEquals(new HashSet<Integer>(Arrays.asList(203, 205, 1)), bob.keys);
	}

	@Test
	public void craftedCoopGetsANewStorage() throws Exception {
		start("");
		run("connect ann", "craft ann " + COOP);
		// Crafting alone creates the storage; its id travels as a string attribute on the item.
		int storage = Integer.parseInt(slot("ann", 0).getAttribute().getAttribute(STORAGE));
		assertEquals(4, server.world.getStorage(storage).slots.length);
	}

	@Test
	public void coopLimitHoldsForPlayersButNotForAdmins() throws Exception {
		start("playerCoopLimit = 1");
		run("connect ann", "connect boss admin", "craft ann " + COOP);
		// ann's first craft fills slot 0. placeCoop then crafts into slot 1 and places that coop,
		// which reaches the limit of 1 while she still holds the slot 0 coop.
		placeCoop("ann", 1);
		run("select ann 0", "wait 1", "secondary ann");
		assertThat(out.toString(), containsString("to ann: [Plugin] Chicken Coops: Cannot place coop"));
		assertNotNull(slot("ann", 0));
		assertEquals(Arrays.asList(element("ann", COOP)), server.player("ann").elements);
		// The limit also blocks crafting. The event is cancelled, so slot 1 stays empty.
		run("craft ann " + COOP);
		assertThat(out.toString(), containsString("Crafting cancelled"));
		assertNull(slot("ann", 1));
		// Two coops placed by the admin plus ann's one give 3 rows.
		placeCoop("boss", 0);
		placeCoop("boss", 0);
		assertEquals(3, rows("coops"));
	}

	@Test
	public void previewFollowsTheLookTurnsAndGoesAway() throws Exception {
		start("");
		// The crafts fill slots 0, 1 and 2 with coop, coop and skillet.
		run("connect ann", "craft ann " + COOP, "craft ann " + COOP, "craft ann " + SKILLET, "look ann ground 1 2 4", "select ann 0", "wait 1");
		World3DModel preview = (World3DModel) server.player("ann").elements.get(0);
		assertEquals(new Vector3f(1, 2, 4), preview.getPosition());
		run("look ann ground 0 0 9", "wait 1");
		// A point 9 away puts the preview at z 6, and the height stays at the earlier 2.
		assertEquals(new Vector3f(0, 2, 6), preview.getPosition());
		run("key ann 203");
		// 0.19634955 rad is π/16 (11.25°). One press of 203 turns +π/16, and two presses of 205
		// then give a net −π/16.
		assertEquals(0.19634955f, preview.getRotation().toAngles()[1], 1e-5);
		run("key ann 205", "key ann 205");
		assertEquals(-0.19634955f, preview.getRotation().toAngles()[1], 1e-5);
		run("key ann 1");
		assertTrue(server.player("ann").elements.isEmpty());
		// Switching from one coop slot to another leaves a single preview, not two. Switching to
		// the skillet in slot 2 removes it.
		run("select ann 0", "select ann 1");
		assertEquals(1, server.player("ann").elements.size());
		run("select ann 2");
		assertTrue(server.player("ann").elements.isEmpty());
	}

	@Test
	public void placedCoopStandsAsThePreviewDidWithTheItemsStorage() throws Exception {
		start("");
		run("connect ann", "connect bob", "craft ann " + COOP, "look ann ground 1 0 4", "select ann 0", "wait 1", "key ann 203");
		Storage storage = server.world.getStorage(Integer.parseInt(slot("ann", 0).getAttribute().getAttribute(STORAGE)));
		// Copies the preview's rotation before placing, because placing removes the preview
		// element.
		Quaternion turned = new Quaternion(((World3DModel) server.player("ann").elements.get(0)).getRotation());
		run("secondary ann");
		World3DModel coop = element("bob", COOP);
		assertEquals(new Vector3f(1, 0, 4), coop.getPosition());
		// A delta of 0 demands the exact turned value, not one recomputed from an angle.
		assertEquals(turned.y, coop.getRotation().y, 0);
		assertSame(storage, coop.getAttribute(STORAGE));
		assertEquals(Arrays.asList(coop), server.player("ann").elements);
		assertNull(slot("ann", 0));
		assertEquals(1, rows("coops"));
	}

	@Test
	public void coopSpawnsChickensUpToTheLimitAndCallsThemBack() throws Exception {
		// Spawn limit 1 lets the test tell an NPC that came back from a newly spawned one.
		start("chickenSpawnLimit = 1\nchickenSpawnInterval = 1");
		run("connect ann");
		placeCoop("ann", 0);
		run("wait 30");
		assertEquals(1, server.world.npcs.size());
		Npc chicken = server.world.npcs.get(0);
		assertEquals(10, chicken.getTypeID());
		// (0,0,18) is 14 from the coop at (0,0,4), outside the default roam range of 10.
		run("wait 60", "movenpc " + chicken.id + " 0 0 18", "wait 12");
		assertEquals(Arrays.asList(chicken), server.world.npcs);
		// Each axis is checked within 10 of the coop at x 0 and z 4.
		assertTrue(Math.abs(chicken.getPosition().x) <= 10 && Math.abs(chicken.getPosition().z - 4) <= 10);
	}

	@Test
	public void coopWithAChickenLaysEggs() throws Exception {
		start("layEggInterval = 1");
		run("connect ann");
		placeCoop("ann", 0);
		Storage storage = (Storage) element("ann", COOP).getAttribute(STORAGE);
		// With layEggInterval 1 the storage is still empty after 31 s but holds an egg by 91 s.
		run("wait 31");
		assertNull(storage.slots[0]);
		run("wait 60");
		assertEquals(EGG, storage.slots[0].getAttribute().getUUID());
	}

	@Test
	public void ownerOrAdminOpensAndRemovesCoopOthersMayNot() throws Exception {
		start("");
		run("connect ann", "connect bob", "connect boss admin");
		placeCoop("ann", 0);
		run("wait 30");
		World3DModel coop = element("ann", COOP);
		Storage storage = (Storage) coop.getAttribute(STORAGE);
		// bob is refused and gets no menu, boss gets one without choosing, and ann chooses Open.
		run("interact bob " + coop.id, "interact boss " + coop.id, "interact ann " + coop.id, "choose ann Open");
		assertThat(out.toString(), containsString("to bob: [Plugin] Chicken Coops: You do not have permission"));
		assertNull(server.player("bob").menu);
		assertNotNull(server.player("boss").menu);
		assertThat(out.toString(), containsString("ann sees storage " + storage.getID()));
		// The long wait lets any timers left from the removed coop run out, so the checks below
		// show nothing remains.
		run("interact ann " + coop.id, "choose ann Remove", "wait 3000");
		// The returned item points at the same storage id, so the coop's contents go back with it.
		assertEquals(Integer.toString(storage.getID()), slot("ann", 0).getAttribute().getAttribute(STORAGE));
		assertTrue(server.world.npcs.isEmpty());
		assertEquals(0, rows("coops"));
		assertTrue(server.player("ann").elements.isEmpty() && server.player("bob").elements.isEmpty());
	}

	@Test
	public void restartBringsCoopsAndSkilletsBack() throws Exception {
		start("");
		run("connect ann");
		placeCoop("ann", 0);
		placeSkillet("ann");
		Storage storage = (Storage) element("ann", COOP).getAttribute(STORAGE);
		// The Server disables the plug-in, clears timers, listeners, items, recipes and every
		// player's elements, then re-enables it and replays each connect. Only the database and
		// the World's storages survive, which is why the same Storage object comes back.
		run("restart");
		assertEquals(new Vector3f(0, 0, 4), element("ann", COOP).getPosition());
		assertSame(storage, element("ann", COOP).getAttribute(STORAGE));
		assertEquals(new Vector3f(5, 1, 5), element("ann", SKILLET).getPosition());
		// The new chicken shows that spawning timers run again after the restart.
		run("wait 31");
		assertEquals(1, server.world.npcs.size());
	}

	@Test
	public void skilletHitsNpcsAndPlayers() throws Exception {
		start("");
		run("connect ann", "connect bob", "craft ann " + SKILLET, "select ann 0");
		Npc npc = server.world.spawnNpc((short) 3, new Vector3f(0, 0, 2), new Quaternion());
		// "world" prints the NPCs so the hit NPC's health text appears in out.
		run("look ann npc " + npc.id, "primary ann", "look ann player bob", "primary ann", "world");
		assertThat(out.toString(), containsString("health 85 alerted"));
		assertEquals(85, server.player("bob").getHealth());
		// Two hits, each heard by ann and bob, give 4. Because split drops trailing empty strings,
		// the count relies on the "world" output following the last occurrence.
		assertEquals(4, out.toString().split("hears hit_metal").length - 1);
	}

	@Test
	public void skilletGoesOnACookingGrillOnly() throws Exception {
		start("");
		// Facing 90° gives the skillet the π/2 yaw checked below. Type 13 is refused, so the
		// skillet stays in slot 0.
		run("connect ann", "move ann 0 0 0 90", "craft ann " + SKILLET, "look ann object 13 5 1 5", "secondary ann");
		assertNotNull(slot("ann", 0));
		run("look ann object 14 5 1 5", "secondary ann");
		World3DModel skillet = element("ann", SKILLET);
		assertEquals(new Vector3f(5, 1, 5), skillet.getPosition());
		assertEquals(Math.PI / 2, skillet.getRotation().toAngles()[1], 1e-5);
		assertNull(slot("ann", 0));
		assertEquals(1, rows("skillets"));
	}

	@Test
	public void oneEggCooksOnASkilletThenBurns() throws Exception {
		start("");
		run("connect ann");
		placeSkillet("ann");
		server.player("ann").getInventory().insertNewCustomItem(EGG, 0, 2);
		// Both secondaries target the skillet, but only one egg goes on it: there is one egg
		// element, and one egg is left in slot 0.
		run("select ann 0", "look ann element " + element("ann", SKILLET).id, "secondary ann", "secondary ann");
		World3DModel egg = element("ann", COOK_EGG);
		assertEquals(2, server.player("ann").elements.size());
		assertEquals(1, slot("ann", 0).amount);
		// After 59 s the egg is not interactable; at 60 s it is cooked, and 30 s later it is
		// burned.
		run("wait 59");
		assertFalse(egg.interactable);
		run("wait 1");
		assertEquals("cookedegg.png", egg.texture.toString());
		assertEquals(COOKED_EGG, egg.getAttribute("mod.allielexie.chickencoop.objecttype"));
		assertTrue(egg.interactable);
		run("wait 30");
		assertEquals("burnedegg.png", egg.texture.toString());
		assertEquals(BURNED_EGG, egg.getAttribute("mod.allielexie.chickencoop.objecttype"));
	}

	@Test
	public void pickingUpGivesTheEggOrTheSkilletWithItsEgg() throws Exception {
		start("");
		run("connect ann");
		placeSkillet("ann");
		int skillet = element("ann", SKILLET).id;
		server.player("ann").getInventory().insertNewCustomItem(EGG, 0, 2);
		run("look ann element " + skillet, "secondary ann", "wait 60");
		// The cooked egg goes to slot 1 because slot 0 still holds the second raw egg.
		run("interact ann " + element("ann", COOKED_EGG).id);
		assertEquals(COOKED_EGG, slot("ann", 1).getAttribute().getUUID());
		// Cooking the last raw egg frees slot 0, which then receives the burned egg. Picking up
		// the skillet also removes its database row.
		run("secondary ann", "wait 90", "interact ann " + skillet);
		assertEquals(BURNED_EGG, slot("ann", 0).getAttribute().getUUID());
		assertEquals(SKILLET, slot("ann", 2).getAttribute().getUUID());
		assertTrue(server.player("ann").elements.isEmpty());
		assertEquals(0, rows("skillets"));
	}

	@Test
	public void eatingEggsChangesStatsWithinBounds() throws Exception {
		start("");
		run("connect ann");
		Player ann = server.player("ann");
		ann.getInventory().insertNewCustomItem(COOKED_EGG, 0, 2);
		ann.getInventory().insertNewCustomItem(BURNED_EGG, 0, 1);
		ann.setHealth(50);
		ann.setHunger(50);
		ann.setThirst(50);
		run("select ann 0", "secondary ann");
		// Starting from 50/50/50, one cooked egg gives +25 health, +35 hunger and +20 thirst.
		assertEquals(Arrays.asList(75, 85, 70), Arrays.asList(ann.getHealth(), ann.getHunger(), ann.getThirst()));
		assertEquals(1, slot("ann", 0).amount);
		assertThat(out.toString(), containsString("ann hears player_eat_steak_cooked"));
		// The second cooked egg brings hunger to 85+35, capped at 100. Focus then moves to the
		// burned egg in slot 1.
		run("secondary ann", "select ann 1");
		ann.setThirst(5);
		run("secondary ann");
		// Eating the burned egg takes thirst from 5 down to 0, which is where it stops. Slot 1
		// held one burned egg, so it is now empty.
		assertEquals(Arrays.asList(100, 100, 0), Arrays.asList(ann.getHealth(), ann.getHunger(), ann.getThirst()));
		assertNull(slot("ann", 1));
		assertThat(out.toString(), containsString("ann hears player_eat_steak_burned"));
	}
}
