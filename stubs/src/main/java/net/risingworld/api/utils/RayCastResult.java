// Stand-in for the Rising World server: what a player's view hits, as the server sets it.
package net.risingworld.api.utils;

public class RayCastResult {
	private final Vector3f point, elementPosition;
	private final float distance;
	private final short elementType;
	private final Object object;

	// point is null when nothing is hit
	public RayCastResult(Vector3f point, float distance, Vector3f elementPosition, short elementType, Object object) {
		this.point = point;
		this.distance = distance;
		this.elementPosition = elementPosition;
		this.elementType = elementType;
		this.object = object;
	}

	public boolean hasCollision() {
		return point != null;
	}

	public float getDistance() {
		return distance;
	}

	public Vector3f getCollisionPoint() {
		return point;
	}

	public Vector3f getElementPosition() {
		return elementPosition;
	}

	public short getElementTypeID() {
		return elementType;
	}

	public Object getCollisionObject() {
		return object;
	}
}
