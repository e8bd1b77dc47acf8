package com.ti.dvt.ui.views.core;

import org.eclipse.draw2d.Figure;

/**
 * The figure that draws a pane's data over its x and y ranges.
 */
public class DataFigure extends Figure {
	Range xRange;
	Range yRange;

	public DataFigure() {
		// The figure is opaque so the background colour set by GraphPane is filled in.
		setOpaque(true);
	}

	public void connectRange(Range x, Range y) {
		xRange = x;
		yRange = y;
	}

	public boolean supportHorzZoom() {
		return false;
	}

	public boolean supportVertZoom() {
		return false;
	}

	/**
	 * Zooms each connected range whose axis this figure can zoom.
	 */
	void zoom(double factor, boolean relative) {
		// Both zoom supports answer false here, so zoom does nothing unless a subclass overrides
		// them.
		if (supportHorzZoom() && xRange != null)
			xRange.expand(factor, relative, true);
		if (supportVertZoom() && yRange != null)
			yRange.expand(factor, relative, true);
	}
}
