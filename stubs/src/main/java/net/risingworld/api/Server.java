// Stand-in for the Rising World server: it keeps the plug-in's items, recipes and listeners and the connected
// players, and its console loads ChickenCoop and plays the server's part on typed commands (see README.md).
package net.risingworld.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerChangeEquippedItemEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerCraftItemEvent;
import net.risingworld.api.events.player.PlayerElementInteractionEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.inventory.PlayerInventoryAddEvent;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.Storage;
import net.risingworld.api.objects.custom.CustomItem;
import net.risingworld.api.objects.custom.CustomRecipe;
import net.risingworld.api.utils.RayCastResult;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DModel;
import net.risingworld.api.worldelements.WorldElement;

public class Server {
	public final Map<String, CustomItem> items = new HashMap<String, CustomItem>();
	public final Map<String, CustomRecipe> recipes = new HashMap<String, CustomRecipe>();
	public final World world;
	final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Player> players = new ArrayList<Player>();
	private final String pluginFolder;
	private Plugin plugin;
	private long nextUid = 1;

	public Server(String pluginFolder, String worldFolder) {
		Timer.timers.clear();
		new File(worldFolder).mkdirs();
		this.pluginFolder = pluginFolder;
		world = new World(worldFolder, items);
		enable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(args.length > 0 ? args[0] : "plugin", args.length > 1 ? args[1] : "target/world");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
			try {
				server.command(line);
			} catch (RuntimeException e) {
				System.out.println("Can't do '" + line + "': " + e);
			}
		}
	}

	public void registerCustomItem(CustomItem item) {
		items.put(item.id, item);
	}

	public void registerCustomRecipe(CustomRecipe recipe) {
		recipes.put(recipe.id, recipe);
	}

	public List<Player> getAllPlayers() {
		return players;
	}

	public void command(String line) {
		String[] a = line.trim().split("\\s+");
		Player p = a[0].matches("move|craft|select|look|primary|secondary|key|interact|choose|take|show") ? player(a[1]) : null;
		switch (a[0]) {
		case "connect":
			p = new Player(a[1], nextUid++, a.length > 2 && a[2].equals("admin"), world);
			players.add(p);
			System.out.println(p.name + " connected, UID " + p.getUID());
			fire(new PlayerConnectEvent(p));
			break;
		case "move":
			p.position = vector(a, 2);
			p.yaw = (float) Math.toRadians(Float.parseFloat(a[5]));
			break;
		case "craft":
			CustomRecipe recipe = recipes.get(a[2]);
			Item made = new Item(a[2], 1);
			if (recipe == null) {
				System.out.println("No recipe makes " + a[2]);
			} else if (fire(new PlayerCraftItemEvent(p, made)).isCancelled()) {
				System.out.println("Crafting cancelled");
			} else {
				System.out.println(p.name + " crafted " + a[2] + " at " + Arrays.toString(recipe.stations));
				give(p, made);
			}
			break;
		case "select":
			p.getInventory().focus = Integer.parseInt(a[2]);
			fire(new PlayerChangeEquippedItemEvent(p, p.getInventory().slots[p.getInventory().focus]));
			break;
		case "look":
			look(p, a);
			break;
		case "primary":
		case "secondary":
			Item held = p.getInventory().slots[p.getInventory().focus];
			CustomItem custom = held == null ? null : items.get(held.getAttribute().getUUID());
			BiConsumer<Player, RayCastResult> action = custom == null ? null
					: a[0].equals("primary") ? custom.primaryAction : custom.secondaryAction;
			if (action == null) {
				System.out.println(p.name + " holds nothing with that action");
			} else {
				action.accept(p, p.look);
			}
			break;
		case "key":
			int code = Integer.parseInt(a[2]);
			if (p.listening && p.keys.contains(code)) {
				fire(new PlayerKeyEvent(p, code, true));
				fire(new PlayerKeyEvent(p, code, false));
			}
			break;
		case "interact":
			WorldElement element = seen(p, a[2]);
			if (element instanceof World3DModel && ((World3DModel) element).interactable) {
				fire(new PlayerElementInteractionEvent(p, element));
			} else {
				System.out.println("Element " + a[2] + " is not interactable");
			}
			break;
		case "choose":
			if (p.menu == null || !Arrays.asList(p.menu).contains(a[2])) {
				throw new IllegalArgumentException(p.name + " has no menu with " + a[2]);
			}
			Consumer<String> callback = p.menuCallback;
			p.menu = null;
			callback.accept(a[2]);
			break;
		case "take":
			Storage storage = world.getStorage(Integer.parseInt(a[2]));
			int slot = Integer.parseInt(a[3]);
			if (storage.slots[slot] != null && give(p, storage.slots[slot])) {
				storage.slots[slot] = null;
			}
			break;
		case "movenpc":
			npc(a[1]).moveTo(vector(a, 2));
			break;
		case "wait":
			Timer.advance(Float.parseFloat(a[1]));
			break;
		case "show":
			System.out.println(p.name + (p.isAdmin() ? " (admin)" : "") + " at " + p.position + " facing "
					+ Math.round(Math.toDegrees(p.yaw)) + ": health " + p.getHealth() + ", hunger " + p.getHunger()
					+ ", thirst " + p.getThirst() + ", quickslot in focus " + p.getInventory().focus);
			for (int i = 0; i < p.getInventory().slots.length; i++) {
				if (p.getInventory().slots[i] != null) {
					System.out.println("  slot " + i + ": " + p.getInventory().slots[i]);
				}
			}
			for (WorldElement e : p.elements) {
				System.out.println("  " + e);
			}
			break;
		case "world":
			for (Npc npc : world.npcs) {
				System.out.println(npc);
			}
			for (Storage s : world.storages.values()) {
				System.out.println(s);
			}
			break;
		case "restart":
			plugin.onDisable();
			Timer.timers.clear();
			listeners.clear();
			items.clear();
			recipes.clear();
			for (Player q : players) {
				q.elements.clear();
			}
			enable();
			for (Player q : players) {
				fire(new PlayerConnectEvent(q));
			}
			break;
		default:
			throw new IllegalArgumentException("unknown command");
		}
	}

	// look NAME ground X Y Z | object TYPE X Y Z | element ID | npc ID | player OTHER | nothing
	private void look(Player p, String[] a) {
		Vector3f point = null, elementPosition = null;
		short type = -1;
		Object object = null;
		switch (a[2]) {
		case "ground":
			point = vector(a, 3);
			break;
		case "object":
			type = Short.parseShort(a[3]);
			point = elementPosition = vector(a, 4);
			break;
		case "element":
			WorldElement element = seen(p, a[3]);
			point = elementPosition = element.getPosition();
			object = element;
			break;
		case "npc":
			Npc npc = npc(a[3]);
			point = npc.getPosition();
			object = npc;
			break;
		case "player":
			Player other = player(a[3]);
			point = other.position;
			object = other;
			break;
		case "nothing":
			break;
		default:
			throw new IllegalArgumentException("can't look at " + a[2]);
		}
		p.look = new RayCastResult(point, point == null ? 0 : p.position.distance(point), elementPosition, type, object);
	}

	private void enable() {
		try {
			plugin = (Plugin) Class.forName("mod.allielexie.chickencoop.ChickenCoop").getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		plugin.path = pluginFolder;
		plugin.server = this;
		plugin.onEnable();
	}

	// Calls every listener method marked @EventMethod that takes this event's type
	private <T> T fire(T event) {
		for (Listener listener : new ArrayList<Listener>(listeners)) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return event;
	}

	// Puts the item in the player's quickslots; false when they are full
	private boolean give(Player p, Item item) {
		Item added = p.getInventory().insert(item);
		if (added == null) {
			System.out.println(p.name + "'s quickslots are full");
			return false;
		}
		fire(new PlayerInventoryAddEvent(p, added));
		return true;
	}

	public Player player(String name) {
		for (Player p : players) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		throw new IllegalArgumentException("no player " + name);
	}

	private Npc npc(String id) {
		for (Npc npc : world.npcs) {
			if (npc.id == Integer.parseInt(id)) {
				return npc;
			}
		}
		throw new IllegalArgumentException("no npc " + id);
	}

	private WorldElement seen(Player p, String id) {
		for (WorldElement e : p.elements) {
			if (e.id == Integer.parseInt(id)) {
				return e;
			}
		}
		throw new IllegalArgumentException(p.name + " sees no element " + id);
	}

	private static Vector3f vector(String[] a, int i) {
		return new Vector3f(Float.parseFloat(a[i]), Float.parseFloat(a[i + 1]), Float.parseFloat(a[i + 2]));
	}
}
