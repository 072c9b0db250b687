// Stand-in for the Rising World server: a 3D model in the world; render-only settings have no effect here.
package net.risingworld.api.worldelements;

import net.risingworld.api.utils.CollisionShape;
import net.risingworld.api.utils.Crosshair;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.ModelInformation;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

/**
 * Keeps the texture, the interactable flag and a copy of the rotation, and never keeps the model
 * argument; moveTo ignores speed and sets the position at once.
 */
public class World3DModel extends WorldElement {
	public ImageInformation texture;
	public boolean interactable;
	private Quaternion rotation;

	public World3DModel(ModelInformation model, ImageInformation texture, Vector3f position, Quaternion rotation) {
		super(position);
		this.texture = texture;
		this.rotation = new Quaternion(rotation);
	}

	public void setScale(float scale) {
	}

	public void setLightingEnabled(boolean enabled) {
	}

	public void setTransparencyEnabled(boolean enabled) {
	}

	public void setHittable(boolean hittable) {
	}

	public void setAlpha(float alpha) {
	}

	public void setCollisionShape(CollisionShape shape) {
	}

	public void setInteractionCrosshair(Crosshair crosshair) {
	}

	public void setTexture(ImageInformation texture) {
		this.texture = texture;
	}

	public void setInteractable(boolean interactable) {
		this.interactable = interactable;
	}

	public Quaternion getRotation() {
		return rotation;
	}

	public void setRotation(Quaternion rotation) {
		this.rotation = new Quaternion(rotation);
	}

	public void moveTo(Vector3f target, float speed) {
		position = new Vector3f(target);
	}

	@Override
	public String toString() {
		return "element " + id + " " + texture + " at " + position + " rotation " + rotation
				+ (interactable ? " interactable " : " ") + attributes;
	}
}
