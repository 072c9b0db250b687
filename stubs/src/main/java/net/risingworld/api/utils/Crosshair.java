// Stand-in for the Rising World server: crosshairs (render-only, no effect here).
package net.risingworld.api.utils;

public enum Crosshair {
	Chest, Pickup
}
