package com.ti.dvt.ui.views.core;

import org.eclipse.ui.IActionFilter;

/**
 * Lets plugin.xml filters ask what a graph pane supports, as name VIEW_* with value SUPPORT.
 */
public class GraphActionFilter implements IActionFilter {
	public static final String SUPPORT = "support";
	public static final String VIEW_GROUP = "viewGroup";
	public static final String VIEW_LEGEND_AXIS = "viewLegendAxis";
	public static final String VIEW_HORZ_AXIS = "viewHorzAxis";
	public static final String VIEW_VERT_AXIS = "viewVertAxis";

	public boolean testAttribute(Object target, String name, String value) {
		// The target is not looked at, so every graph pane claims group, legend and both axes. Any
		// other name, or a value other than SUPPORT, gives false.
		return SUPPORT.equals(value) && (VIEW_GROUP.equals(name) || VIEW_LEGEND_AXIS.equals(name)
				|| VIEW_HORZ_AXIS.equals(name) || VIEW_VERT_AXIS.equals(name));
	}
}
