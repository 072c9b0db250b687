// Stand-in for the Rising World server: collision types for a raycast.
package net.risingworld.api.utils;

public class CollisionType {
	public static int getBitmask(int[] types) {
		int mask = 0;
		for (int type : types) {
			mask |= type;
		}
		return mask;
	}
}
