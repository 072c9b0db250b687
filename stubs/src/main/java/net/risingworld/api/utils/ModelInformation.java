// Stand-in for the Rising World server: a plug-in's file that the game loads; it fails when the file is missing.
package net.risingworld.api.utils;

import java.io.File;

public class ModelInformation {
	private final File file;

	public ModelInformation(String path) {
		file = new File(path);
		if (!file.isFile()) {
			throw new IllegalArgumentException("file not found: " + path);
		}
	}

	@Override
	public String toString() {
		return file.getName();
	}
}
