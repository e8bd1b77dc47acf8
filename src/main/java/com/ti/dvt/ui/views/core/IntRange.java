/*
 * Range whose resolution is reset to 1 on every setAll. setAll clamps the extent and the current
 * position into the start-to-end span and pushes the result to the scroll model. expand rescales
 * the end by the zoom factor and then calls setAll.
 */
package com.ti.dvt.ui.views.core;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/*
 *  Range stepping in whole units.
 */
public class IntRange extends Range {
	public IntRange() { }

	/**
	 * Stores the value without clamping and without notifying anyone.
	 */
	public void setStart(double value) { start = value; }

	public void setEnd(double value) { end = value; }

	public void setAll(double start, double end, double extent, double current) {
		// A negative extent means the whole span. For example, start 0, end 100, extent 30 and
		// current 90 keep the extent at 30, and current is clamped to 70 when getExtent() is 30.
		if (extent < 0.)
			extent = end - start;
		this.start = start;
		this.end = end;
		this.extent = Math.min(this.end - this.start, extent);
		this.current = Math.max(this.start, Math.min(this.end - getExtent(), current));
		setResolution(1.);
		ScrollModel m = getScrollModel();
		if (m != null) {
			m.mapTo(this.start, this.end, this.current, this.extent, getResolution(), getIncreasing());
			firePropertyChange(m, "all", null, null);
		}
	}

	protected void setPropertyListeners(PropertyChangeSupport val) {
		super.setPropertyListeners(val);
	}
	
	protected void buildPropertyDescriptors(ArrayList<IPropertyDescriptor> result) {
	}
	public Object getDefaultPropertyValue(Object id) {
		return null; 
	}
	public Object getPropertyValue(Object id) {
		return null; 
	}
	public void setPropertyValue(Object id, Object value) {
	}

	/**
	 * A factor of 2 halves zoomFactor, and the end shrinks in proportion. A non-empty range keeps
	 * an end of at least 1, with zoomFactor recomputed to match.
	 */
	protected void expand(double factor, boolean relative, boolean firePropertyChange) {
		double old = zoomFactor;
		if (factor == 1.0) zoomFactor = 1.0;
		else if (relative) zoomFactor *= 1.0 / factor;
		else zoomFactor = 1.0 / factor;
		double extentRight;
		// A bound set through updateBound fixes the extent; -1 means no bound, so the extent
		// follows the scaled end.
		if (bound >= 0)
			extentRight = bound;
		else
			extentRight = getEnd() / old * zoomFactor;
		double stopRight = getEnd() / old * zoomFactor;
		// For example, end 4, an old zoom of 1 and a factor of 8 give a zoom of 0.125 and a
		// stopRight of 0.5. That is raised to 1, and the zoom is recomputed to 0.25.
		if (stopRight < 1. && getEnd() > 0.) {
			stopRight = 1.;
			zoomFactor = stopRight * old / getEnd();
		}
		setAll(getStart(), stopRight, extentRight, getCurrent());
		if (firePropertyChange)
			firePropertyChange(this, "rangeChange", null, new RangeChange(factor, relative));
	}
	public double getZoomFactor() { return zoomFactor; }
	double zoomFactor = 1.0;

	void updateBound(int val) { bound = val; }
	int bound = -1;
}
