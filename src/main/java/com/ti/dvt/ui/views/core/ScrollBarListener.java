package com.ti.dvt.ui.views.core;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Moves a range to where its scroll bar was dragged and redraws the scrolled canvas.
 */
public class ScrollBarListener extends SelectionAdapter {
	private final Range range;

	public ScrollBarListener(Range range) {
		this.range = range;
	}

	public void widgetSelected(SelectionEvent e) {
		ScrollBar bar = (ScrollBar) e.widget;
		// The bar's selection is in scroll units; times the resolution it is the range offset,
		// e.g. 20 at resolution 0.5 gives 10. Span and extent stay as they were.
		range.setAll(range.getStart(), range.getEnd(), range.getExtent(), bar.getSelection() * range.getResolution());
		// Redraws the bar's parent, the scrolled canvas, at the new offset.
		bar.getParent().redraw();
	}
}
