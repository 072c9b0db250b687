// Stand-in for the Rising World server: a player interacts with a world element.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;
import net.risingworld.api.worldelements.WorldElement;

public class PlayerElementInteractionEvent extends PlayerEvent {
	private final WorldElement element;

	public PlayerElementInteractionEvent(Player player, WorldElement element) {
		super(player);
		this.element = element;
	}

	public WorldElement getWorldElement() {
		return element;
	}
}
