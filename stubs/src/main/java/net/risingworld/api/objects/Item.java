// Stand-in for the Rising World server: an item stack; every item here is a custom item.
package net.risingworld.api.objects;

import java.util.Map;
import java.util.TreeMap;

public class Item {
	public int amount;
	private final CustomItemAttribute attribute;

	public Item(String id, int amount) {
		this.attribute = new CustomItemAttribute(id);
		this.amount = amount;
	}

	public CustomItemAttribute getAttribute() {
		return attribute;
	}

	@Override
	public String toString() {
		return attribute.uuid + " x" + amount + (attribute.attributes.isEmpty() ? "" : " " + attribute.attributes);
	}

	public static class CustomItemAttribute {
		private final String uuid;
		private final Map<String, String> attributes = new TreeMap<String, String>();

		CustomItemAttribute(String uuid) {
			this.uuid = uuid;
		}

		public String getUUID() {
			return uuid;
		}

		public boolean hasAttribute(String key) {
			return attributes.containsKey(key);
		}

		public String getAttribute(String key) {
			return attributes.get(key);
		}

		public void setAttribute(String key, String value) {
			attributes.put(key, value);
		}
	}
}
