// Stand-in for the Rising World server: the item in the player's focused quickslot has changed (null when the slot is empty).
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

public class PlayerChangeEquippedItemEvent extends PlayerEvent {
	private final Item item;

	public PlayerChangeEquippedItemEvent(Player player, Item item) {
		super(player);
		this.item = item;
	}

	public Item getItem() {
		return item;
	}
}
