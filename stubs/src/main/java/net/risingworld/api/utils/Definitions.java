// Stand-in for the Rising World server: a small table of stand-in game data.
package net.risingworld.api.utils;

import java.util.HashMap;
import java.util.Map;

public class Definitions {
	private static final Map<String, Integer> PLAYER_DAMAGE = new HashMap<String, Integer>();

	static {
		PLAYER_DAMAGE.put("crowbar", 20);
	}

	public static HitDamageDefinition getHitDamageDefinition(String name) {
		return new HitDamageDefinition(PLAYER_DAMAGE.get(name));
	}

	public static class HitDamageDefinition {
		private final int playerDamage;

		HitDamageDefinition(int playerDamage) {
			this.playerDamage = playerDamage;
		}

		public int getPlayerDamage() {
			return playerDamage;
		}
	}
}
