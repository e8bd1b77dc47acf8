package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IPane;

/**
 * Makes the panes of a view; plugin.xml names the provider and its data.
 */
public abstract class PaneProvider {
	/**
	 * PaneView casts the result to GraphPane, so a provider must return one; data is null when the
	 * attribute is absent.
	 */
	public abstract IPane createPane(Object data);
}
