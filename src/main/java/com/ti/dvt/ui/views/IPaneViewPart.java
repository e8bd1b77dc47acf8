/*
 * Gives a pane its host view's status line, a way to refresh the Properties view, the view's
 * description and its model.
 */
package com.ti.dvt.ui.views;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IViewPart;

/**
 * The view that hosts a pane.
 */
public interface IPaneViewPart extends IViewPart {
	IStatusLineManager getStatusManager();

	void updatePropertiesView();

	IViewInfo getViewInfo();

	IViewModel getViewModel();
}
