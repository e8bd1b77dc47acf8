package com.ti.dvt.ui.views;

import org.eclipse.swt.widgets.Control;

/**
 * A pane shown inside a pane view.
 */
public interface IPane {
	/**
	 * May be null or disposed. FilterSortJob checks both before touching the UI.
	 */
	Control getControl();

	IPaneViewPart getViewPart();
}
