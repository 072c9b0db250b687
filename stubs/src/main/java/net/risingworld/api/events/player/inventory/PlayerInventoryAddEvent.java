// Stand-in for the Rising World server: an item has entered the player's inventory.
package net.risingworld.api.events.player.inventory;

import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

public class PlayerInventoryAddEvent extends PlayerEvent {
	private final Item item;

	public PlayerInventoryAddEvent(Player player, Item item) {
		super(player);
		this.item = item;
	}

	public Item getItem() {
		return item;
	}
}
