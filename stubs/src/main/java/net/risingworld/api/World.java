// Stand-in for the Rising World server: the world's folder, its storages and its NPCs.
package net.risingworld.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Storage;
import net.risingworld.api.objects.custom.CustomItem;
import net.risingworld.api.utils.Area;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

public class World {
	public final Map<String, CustomItem> items;
	public final List<Npc> npcs = new ArrayList<Npc>();
	final Map<Integer, Storage> storages = new TreeMap<Integer, Storage>();
	private final String folder;
	private int nextId = 1;

	World(String folder, Map<String, CustomItem> items) {
		this.folder = folder;
		this.items = items;
	}

	public String getWorldFolder() {
		return folder;
	}

	public Storage getStorage(int id) {
		return storages.get(id);
	}

	public Storage createNewStorage(int slots) {
		Storage storage = new Storage(nextId++, slots, items);
		storages.put(storage.getID(), storage);
		return storage;
	}

	public Npc spawnNpc(short type, Vector3f position, Quaternion rotation) {
		Npc npc = new Npc(nextId++, type, position, npcs);
		npcs.add(npc);
		System.out.println("spawned " + npc);
		return npc;
	}

	public List<Npc> getAllNpcsInArea(Area area, Object filter) {
		List<Npc> found = new ArrayList<Npc>();
		for (Npc npc : npcs) {
			if (area.contains(npc.getPosition())) {
				found.add(npc);
			}
		}
		return found;
	}
}
