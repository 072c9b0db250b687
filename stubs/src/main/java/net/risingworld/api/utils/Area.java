// Stand-in for the Rising World server: the box between two corners.
package net.risingworld.api.utils;

public class Area {
	private final int x1, y1, z1, x2, y2, z2;

	public Area(int x1, int y1, int z1, int x2, int y2, int z2) {
		this.x1 = Math.min(x1, x2);
		this.y1 = Math.min(y1, y2);
		this.z1 = Math.min(z1, z2);
		this.x2 = Math.max(x1, x2);
		this.y2 = Math.max(y1, y2);
		this.z2 = Math.max(z1, z2);
	}

	public boolean contains(Vector3f p) {
		return p.x >= x1 && p.x <= x2 && p.y >= y1 && p.y <= y2 && p.z >= z1 && p.z <= z2;
	}

	@Override
	public String toString() {
		return "area " + x1 + "," + y1 + "," + z1 + " to " + x2 + "," + y2 + "," + z2;
	}
}
