/*
 * Adds x and y range access and three on/off flags to the pane properties. Each setter saves the
 * old value and fires a change under the flag's name, which GraphPane passes on to refresh the
 * Properties view.
 */
package com.ti.dvt.ui.views.core;

/**
 * Properties of a pane that draws its data over x and y ranges.
 */
@SuppressWarnings("serial")
public abstract class GraphProp extends PaneProp {
	private boolean showBookMark = true;
	private boolean showFreeze = true;
	private boolean scrollLock = true;

	public abstract Range getXRange();

	public abstract Range getYRange();

	/**
	 * Returns true unless a subclass overrides it, so GraphPane shows Refresh by default.
	 */
	public boolean getShowRefresh() {
		return true;
	}

	public boolean getShowBookMark() {
		return showBookMark;
	}

	public void setShowBookMark(boolean value) {
		boolean old = showBookMark;
		showBookMark = value;
		// The values are boxed as Booleans, so setting the current value again fires nothing.
		firePropertyChange(this, "showBookMark", old, value);
	}

	public boolean getShowFreeze() {
		return showFreeze;
	}

	public void setShowFreeze(boolean value) {
		boolean old = showFreeze;
		showFreeze = value;
		firePropertyChange(this, "showFreeze", old, value);
	}

	public boolean getScrollLock() {
		return scrollLock;
	}

	public void setScrollLock(boolean value) {
		boolean old = scrollLock;
		scrollLock = value;
		firePropertyChange(this, "scrollLock", old, value);
	}
}
