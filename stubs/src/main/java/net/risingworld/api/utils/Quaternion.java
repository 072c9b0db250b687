// Stand-in for the Rising World server: a rotation; angles are in radians.
package net.risingworld.api.utils;

public class Quaternion {
	public float x, y, z, w;

	public Quaternion() {
		this(0, 0, 0, 1);
	}

	public Quaternion(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	public Quaternion(Quaternion q) {
		this(q.x, q.y, q.z, q.w);
	}

	// The rotation about y (yaw), then z (roll), then x (pitch)
	public Quaternion fromAngles(float ax, float ay, float az) {
		double sx = Math.sin(ax / 2), cx = Math.cos(ax / 2);
		double sy = Math.sin(ay / 2), cy = Math.cos(ay / 2);
		double sz = Math.sin(az / 2), cz = Math.cos(az / 2);
		w = (float) (cy * cz * cx - sy * sz * sx);
		x = (float) (cy * cz * sx + sy * sz * cx);
		y = (float) (sy * cz * cx + cy * sz * sx);
		z = (float) (cy * sz * cx - sy * cz * sx);
		return this;
	}

	// this = this * q
	public Quaternion multLocal(Quaternion q) {
		float nx = w * q.x + x * q.w + y * q.z - z * q.y;
		float ny = w * q.y - x * q.z + y * q.w + z * q.x;
		float nz = w * q.z + x * q.y - y * q.x + z * q.w;
		w = w * q.w - x * q.x - y * q.y - z * q.z;
		x = nx;
		y = ny;
		z = nz;
		return this;
	}

	// The angles about x, y and z that fromAngles takes
	public float[] toAngles() {
		double unit = x * x + y * y + z * z + w * w;
		double roll = Math.asin(Math.max(-1, Math.min(1, 2 * (x * y + z * w) / unit)));
		double yaw = Math.atan2(2 * (y * w - x * z), x * x - y * y - z * z + w * w);
		double pitch = Math.atan2(2 * (x * w - y * z), -x * x + y * y - z * z + w * w);
		return new float[] { (float) pitch, (float) yaw, (float) roll };
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ", " + w + ")";
	}
}
