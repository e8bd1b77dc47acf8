package com.ti.dvt.ui.views.core;

import org.eclipse.draw2d.Figure;

/**
 * An axis shown beside a pane's data figure.
 */
public class AxisFigure extends Figure {
}
