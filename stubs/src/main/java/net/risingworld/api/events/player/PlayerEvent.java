// Stand-in for the Rising World server: an event about a player.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerEvent {
	private final Player player;

	public PlayerEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
