package com.ti.dvt.ui.views.core;

/**
 * The new value of a "rangeChange" event: the zoom factor that was applied.
 */
public class RangeChange {
	/**
	 * The factor as passed to zoom: 0.5 relative doubles the zoom factor.
	 */
	public final double factor;
	public final boolean relative;

	public RangeChange(double factor, boolean relative) {
		this.factor = factor;
		this.relative = relative;
	}
}
