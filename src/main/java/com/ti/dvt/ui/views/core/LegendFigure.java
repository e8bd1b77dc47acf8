package com.ti.dvt.ui.views.core;

import org.eclipse.draw2d.Figure;

/**
 * The legend shown above a pane's data figure.
 */
public class LegendFigure extends Figure {
}
