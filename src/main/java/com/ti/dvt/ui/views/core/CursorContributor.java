package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.Marker;

/**
 * Contributes the cursor: marker 0 is where the data figure was last clicked.
 */
public class CursorContributor {
	private final Marker[] markers = { new Marker() };

	public Marker getMarker(int index) {
		// Only index 0 exists. Any other index throws ArrayIndexOutOfBoundsException.
		return markers[index];
	}
}
