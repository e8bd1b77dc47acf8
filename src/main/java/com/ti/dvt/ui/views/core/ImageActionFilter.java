/*
 * Action filter for image panes. It answers false when asked whether grouping, the legend axis, or
 * the horizontal or vertical axis is supported, and leaves every other test to GraphActionFilter.
 */
package com.ti.dvt.ui.views.core;

public class ImageActionFilter extends GraphActionFilter {

    public boolean testAttribute(Object target, String name, String value) {
        if (VIEW_GROUP.equals(name) && SUPPORT.equals(value)) return false;
        if (VIEW_LEGEND_AXIS.equals(name) && SUPPORT.equals(value)) return false;
        if (VIEW_HORZ_AXIS.equals(name) && SUPPORT.equals(value)) return false;
        if (VIEW_VERT_AXIS.equals(name) && SUPPORT.equals(value)) return false;
        return super.testAttribute(target, name, value);
    }

}
