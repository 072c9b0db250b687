// Stand-in for the Rising World server: a storage's slots of items.
package net.risingworld.api.objects;

import java.util.Arrays;
import java.util.Map;

import net.risingworld.api.objects.custom.CustomItem;

public class Storage {
	public final Item[] slots;
	private final int id;
	private final Map<String, CustomItem> items;

	public Storage(int id, int slots, Map<String, CustomItem> items) {
		this.id = id;
		this.slots = new Item[slots];
		this.items = items;
	}

	public int getID() {
		return id;
	}

	public Item insertNewCustomItem(String id, int variation, int amount) {
		return insert(new Item(id, amount));
	}

	// Puts the item in the first slot that is empty or holds that item with room for it; null when none does
	public Item insert(Item item) {
		String id = item.getAttribute().getUUID();
		CustomItem custom = items.get(id);
		for (int i = 0; custom != null && i < slots.length; i++) {
			if (slots[i] == null) {
				return slots[i] = item;
			}
			if (slots[i].getAttribute().getUUID().equals(id) && slots[i].amount + item.amount <= custom.maxStacksize) {
				slots[i].amount += item.amount;
				return slots[i];
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "storage " + id + " " + Arrays.toString(slots);
	}
}
