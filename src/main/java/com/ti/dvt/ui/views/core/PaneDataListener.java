package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IDataProvider;
import com.ti.dvt.ui.views.IPane;

/**
 * A pane's listener on its data provider; updates reach the pane through doUpdate while the
 * pane is not frozen.
 */
public abstract class PaneDataListener implements IDataProvider.IDataListener {
	protected final IPane pane;

	public PaneDataListener(IPane pane) {
		this.pane = pane;
	}

	boolean canUpdate() {
		// Panes other than GraphPane are never frozen, so they always update.
		return !(pane instanceof GraphPane && ((GraphPane) pane).frozen);
	}

	protected void doUpdate() {
	}
}
