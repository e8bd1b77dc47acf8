package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IPane;

import java.util.HashMap;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Places a pane's markers. A click with the first button on the data figure moves the cursor
 * contributor's marker 0 there, in view pixels relative to the figure, and repaints the figure.
 */
public class MarkerService {
	private final HashMap<String, Object> contributors = new HashMap<String, Object>();
	private GraphAssistant markerContent;

	public MarkerService() {
		// Only the cursor contributor is registered, so any other name answers null.
		contributors.put("cursor", new CursorContributor());
	}

	public Object getMarkerContributor(String name) {
		return contributors.get(name);
	}

	public void connect(IPane pane, Canvas canvas, final IFigure dataFigure, IFigure legendFigure,
			Range x, Range y, ScrollBar vbar) {
		canvas.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				Rectangle r = dataFigure.getBounds();
				// Only the first button counts, and only inside the data figure. A click at (130,
				// 80) on a figure at (100, 50) puts the marker at (30, 30).
				if (e.button != 1 || !r.contains(e.x, e.y))
					return;
				// The cast holds because the constructor registers "cursor" as a
				// CursorContributor.
				CursorContributor cursor = (CursorContributor) getMarkerContributor("cursor");
				cursor.getMarker(0).setPosition(e.x - r.x, e.y - r.y);
				dataFigure.repaint();
			}
		});
	}

	/**
	 * The assistant that labels the markers.
	 */
	public void setMarkerContent(GraphAssistant content) {
		markerContent = content;
	}
}
