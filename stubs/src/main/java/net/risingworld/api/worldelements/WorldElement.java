// Stand-in for the Rising World server: an element that a plug-in puts in the world; the server gives its id.
package net.risingworld.api.worldelements;

import java.util.LinkedHashMap;
import java.util.Map;

import net.risingworld.api.utils.Vector3f;

public class WorldElement {
	private static int nextId = 1;

	public final int id = nextId++;
	protected Vector3f position;
	protected final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	public WorldElement(Vector3f position) {
		this.position = new Vector3f(position);
	}

	public Vector3f getPosition() {
		return position;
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
}
