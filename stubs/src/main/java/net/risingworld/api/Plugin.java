// Stand-in for the Rising World server: the base of a plug-in, as the server loads and enables it.
package net.risingworld.api;

import net.risingworld.api.database.Database;
import net.risingworld.api.events.Listener;

public abstract class Plugin {
	String path;
	Server server;

	public String getPath() {
		return path;
	}

	public World getWorld() {
		return server.world;
	}

	public Server getServer() {
		return server;
	}

	public Database getSQLiteConnection(String file) {
		return new Database(file);
	}

	public void registerEventListener(Listener listener) {
		server.listeners.add(listener);
	}

	public abstract void onEnable();

	public abstract void onDisable();
}
