// Stand-in for the Rising World server: an NPC in the world.
package net.risingworld.api.objects;

import java.util.List;

import net.risingworld.api.utils.Vector3f;

public class Npc {
	public final int id;
	private final short type;
	private final List<Npc> living;
	private Vector3f position;
	private int health = 100;
	private boolean alerted;

	public Npc(int id, short type, Vector3f position, List<Npc> living) {
		this.id = id;
		this.type = type;
		this.position = new Vector3f(position);
		this.living = living;
	}

	public short getTypeID() {
		return type;
	}

	public Vector3f getPosition() {
		return position;
	}

	public void moveTo(Vector3f target) {
		position = new Vector3f(target);
	}

	public void kill() {
		living.remove(this);
		System.out.println("killed " + this);
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public void setAlerted(boolean alerted) {
		this.alerted = alerted;
	}

	@Override
	public String toString() {
		return "npc " + id + " type " + type + " at " + position + " health " + health + (alerted ? " alerted" : "");
	}
}
