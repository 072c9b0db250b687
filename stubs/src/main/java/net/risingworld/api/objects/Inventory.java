// Stand-in for the Rising World server: a player's inventory; only the quickslots are kept.
package net.risingworld.api.objects;

import java.util.Map;

import net.risingworld.api.objects.custom.CustomItem;

public class Inventory extends Storage {
	public int focus;

	public Inventory(Map<String, CustomItem> items) {
		super(0, 10, items);
	}

	public int getQuickslotFocus() {
		return focus;
	}

	public Item getItem(int slot, SlotType type) {
		return slots[slot];
	}

	public void removeItem(int slot, SlotType type) {
		slots[slot] = null;
	}

	public void removeItem(int slot, SlotType type, int amount) {
		if (slots[slot] != null && (slots[slot].amount -= amount) <= 0) {
			slots[slot] = null;
		}
	}

	public enum SlotType {
		Quickslot
	}
}
