// Stand-in for the Rising World server: a connected player; what the game would show the player is printed.
package net.risingworld.api.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.risingworld.api.World;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.RayCastResult;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.WorldElement;

public class Player {
	public final String name;
	public final List<WorldElement> elements = new ArrayList<WorldElement>();
	public final Set<Integer> keys = new HashSet<Integer>();
	public boolean listening;
	public Vector3f position = new Vector3f(0, 0, 0);
	public float yaw;
	public RayCastResult look = new RayCastResult(null, 0, null, (short) -1, null);
	public String[] menu;
	public Consumer<String> menuCallback;
	private final long uid;
	private final boolean admin;
	private final World world;
	private final Inventory inventory;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private int health = 100, hunger = 50, thirst = 50;

	public Player(String name, long uid, boolean admin, World world) {
		this.name = name;
		this.uid = uid;
		this.admin = admin;
		this.world = world;
		this.inventory = new Inventory(world.items);
	}

	public long getUID() {
		return uid;
	}

	public boolean isAdmin() {
		return admin;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Quaternion getRotation() {
		return new Quaternion().fromAngles(0, yaw, 0);
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getHunger() {
		return hunger;
	}

	public void setHunger(int hunger) {
		this.hunger = hunger;
	}

	public int getThirst() {
		return thirst;
	}

	public void setThirst(int thirst) {
		this.thirst = thirst;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public boolean hasAttribute(String key) {
		return attributes.containsKey(key);
	}

	public void deleteAttribute(String key) {
		attributes.remove(key);
	}

	public void addWorldElement(WorldElement element) {
		if (!elements.contains(element)) {
			elements.add(element);
		}
	}

	public void removeWorldElement(WorldElement element) {
		elements.remove(element);
	}

	public void sendTextMessage(String text) {
		System.out.println("to " + name + ": " + text);
	}

	public void playGameSound(String sound) {
		System.out.println(name + " hears " + sound);
	}

	public void playGameSound(String sound, Vector3f position) {
		System.out.println(name + " hears " + sound + " at " + position);
	}

	// The callback gets the option that the player chooses
	public void showContextMenu(String[] options, Consumer<String> callback) {
		menu = options;
		menuCallback = callback;
		System.out.println(name + " sees the menu " + Arrays.toString(options));
	}

	public void showStorage(int id) {
		System.out.println(name + " sees " + world.getStorage(id));
	}

	public void setListenForKeyInput(boolean listening) {
		this.listening = listening;
	}

	public void registerKeys(int[] codes) {
		for (int code : codes) {
			keys.add(code);
		}
	}

	// The server sets what the player looks at
	public void raycast(int bitmask, Consumer<RayCastResult> callback) {
		// The bitmask is ignored, and the preset look result is handed back at once, whatever it
		// holds; the real server casts the ray and uses that bitmask to choose what it can hit.
		callback.accept(look);
	}
}
