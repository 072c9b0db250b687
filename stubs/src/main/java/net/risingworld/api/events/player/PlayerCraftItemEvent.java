// Stand-in for the Rising World server: a player crafts an item; cancelled, the item is not made.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

public class PlayerCraftItemEvent extends PlayerEvent {
	private final Item item;
	private boolean cancelled;

	public PlayerCraftItemEvent(Player player, Item item) {
		super(player);
		this.item = item;
	}

	public Item getItem() {
		return item;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
