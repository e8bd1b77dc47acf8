package com.ti.dvt.ui.views.core;

/**
 * The visible part of an axis: start and end of the whole span, the visible extent and the current
 * offset, in units of the resolution. A hooked scroll model mirrors it for a scroll bar.
 */
@SuppressWarnings("serial")
public abstract class Range extends AbstractProp {
	protected double start;
	protected double end;
	protected double extent;
	protected double current;
	/**
	 * Starts at 1, so range units map one to one onto scroll units; ScrollModel divides by it and
	 * ScrollBarListener multiplies by it.
	 */
	private double resolution = 1.;
	/**
	 * Transient, so it is not serialized with the range; hook a model again after reading one
	 * back.
	 */
	private transient ScrollModel scrollModel;

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}

	public double getExtent() {
		return extent;
	}

	public double getCurrent() {
		return current;
	}

	public double getResolution() {
		return resolution;
	}

	public void setResolution(double value) {
		resolution = value;
	}

	/**
	 * The ranges of these panes run from start to end.
	 */
	public boolean getIncreasing() {
		return true;
	}

	public ScrollModel getScrollModel() {
		return scrollModel;
	}

	public void hookScrollModel(ScrollModel model) {
		scrollModel = model;
	}

	/**
	 * Sets the span, the visible extent and the offset, and updates the scroll model.
	 */
	public abstract void setAll(double start, double end, double extent, double current);

	/**
	 * Zooms by factor: 1 resets, otherwise relative to the current zoom or absolute.
	 */
	protected abstract void expand(double factor, boolean relative, boolean firePropertyChange);
}
