package com.ti.dvt.ui.views.core;

/**
 * A range mapped onto the integer values of a scroll bar.
 */
public class ScrollModel {
	private int minimum;
	private int maximum;
	private int extent;
	private int value;

	public ScrollModel() {
	}

	/**
	 * Maps the range onto scroll bar units of one resolution step; a decreasing range puts its
	 * start at the bar's far end.
	 */
	public void mapTo(double start, double end, double current, double extent, double resolution, boolean increasing) {
		minimum = (int) Math.round(start / resolution);
		maximum = (int) Math.round(end / resolution);
		this.extent = (int) Math.round(extent / resolution);
		// Example: start 0, end 40, extent 20, current 20, resolution 1 give 0, 40, 20 and value
		// 20; a decreasing range gives value 40 - 20 - 20 = 0.
		int v = (int) Math.round((current - start) / resolution);
		value = increasing ? minimum + v : maximum - this.extent - v;
	}

	public int getMinimum() {
		return minimum;
	}

	public int getMaximum() {
		return maximum;
	}

	public int getExtent() {
		return extent;
	}

	public int getValue() {
		return value;
	}

	public int getStepIncrement() {
		// A tenth of the extent, never below 1: extent 20 steps by 2, extent 5 by 1.
		return Math.max(1, extent / 10);
	}

	public int getPageIncrement() {
		return Math.max(1, extent);
	}
}
