// Stand-in for the Rising World server: vector helpers.
package net.risingworld.api.utils;

import net.risingworld.api.objects.Player;

public class Utils {
	public static class VectorUtils {
		// The point at that distance from the player's position, in the direction the player faces
		public static Vector3f getXYZInFrontOfPlayer(Player player, float distance) {
			return player.position.add((float) Math.sin(player.yaw) * distance, 0, (float) Math.cos(player.yaw) * distance);
		}
	}
}
