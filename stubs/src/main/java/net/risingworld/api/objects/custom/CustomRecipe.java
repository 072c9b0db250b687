// Stand-in for the Rising World server: a plug-in's recipe; only its item and crafting stations matter here.
package net.risingworld.api.objects.custom;

public class CustomRecipe {
	public final String id;
	public final String[] stations;

	public CustomRecipe(String id, Type type, int variation, String category, String[] stations) {
		this.id = id;
		this.stations = stations;
	}

	public void setPreviewSize(float size) {
	}

	public void setPreviewOffset(float x, float y, float z) {
	}

	public void setIngredients(String[] ingredients) {
	}

	public void setLocalizedNames(String[] names) {
	}

	public void setLocalizedDescriptions(String[] descriptions) {
	}

	public enum Type {
		CustomItem
	}
}
