// Stand-in for the Rising World server: a collision shape (render-only, no effect here).
package net.risingworld.api.utils;

public class CollisionShape {
	public static CollisionShape createHullCollisionShape() {
		return new CollisionShape();
	}
}
