// Stand-in for the Rising World server: a plug-in's item; render-only settings have no effect here.
package net.risingworld.api.objects.custom;

import java.util.function.BiConsumer;

import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Animation;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.ModelInformation;
import net.risingworld.api.utils.RayCastResult;

public class CustomItem {
	public final String id;
	public int maxStacksize;
	public BiConsumer<Player, RayCastResult> primaryAction, secondaryAction;
	private String[] localizedNames;

	public CustomItem(String id, String name) {
		this.id = id;
	}

	public void setModel(ModelInformation model, ImageInformation texture, float scale) {
	}

	public void setIcon(ImageInformation icon) {
	}

	public void setMaxStacksize(int maxStacksize) {
		this.maxStacksize = maxStacksize;
	}

	public void setHand(Hand hand) {
	}

	public void setPlayerIdleAnimation(Animation animation) {
	}

	public void setLocalizedNames(String[] names) {
		localizedNames = names;
	}

	public String[] getLocalizedNames() {
		return localizedNames;
	}

	// The action gets the player and what the player looks at
	public void setPrimaryAction(Animation animation, float duration, BiConsumer<Player, RayCastResult> action) {
		primaryAction = action;
	}

	public void setSecondaryAction(Animation animation, float duration, BiConsumer<Player, RayCastResult> action) {
		secondaryAction = action;
	}

	public void setItemPosition(float x, float y, float z) {
	}

	public void setItemRotation(float x, float y, float z, float w) {
	}

	public void setFPBodyPosition(float x, float y, float z) {
	}

	public void setFPBodyRotation(float x, float y, float z, float w) {
	}

	public enum Hand {
		None, Right
	}
}
