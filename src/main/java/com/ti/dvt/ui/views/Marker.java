package com.ti.dvt.ui.views;

/**
 * A position marked on a pane's data figure, in view pixels; NaN until it is set.
 */
public class Marker {
	private double x = Double.NaN;
	private double y = Double.NaN;

	public double getXPosition() {
		return x;
	}

	public double getYPosition() {
		return y;
	}

	/**
	 * Both coordinates are set together. Passing NaN returns the marker to its unset state.
	 */
	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
