// Stand-in for the Rising World server: player animations (render-only, no effect here).
package net.risingworld.api.utils;

public enum Animation {
	Idle1, Weapon1HandIdle, Weapon1HandHit1, Weapon1HandHit3, Eat
}
