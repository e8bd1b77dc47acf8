/*
 * Base for helpers tied to one pane that react to the data provider's new formats and updates and
 * supply the marker labels. getMarkerContent returns the assistant itself, and onUpdate does
 * nothing unless a subclass overrides it.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IDataProvider;
import com.ti.dvt.ui.views.IPane;

import java.util.ArrayList;

/**
 * Follows a pane's data for its markers: getMarkerText labels them.
 */
public abstract class GraphAssistant {
	protected final IPane target;

	public GraphAssistant(IPane target) {
		this.target = target;
	}

	public void onUpdate(Object ref, int iRecord, int hint) {
	}

	public abstract void onNewFormat(IDataProvider.IFormat format);

	public abstract ArrayList<String> getMarkerText();

	public GraphAssistant getMarkerContent() {
		return this;
	}
}
