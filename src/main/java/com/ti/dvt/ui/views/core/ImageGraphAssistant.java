/*
 * Graph assistant for image panes. It keeps the base update handling but makes format changes,
 * channel auto-discovery and refresh do nothing. getMarkerText returns null rather than an empty
 * list.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.AbstractDataProvider;
import com.ti.dvt.ui.views.IDataDecorator;
import com.ti.dvt.ui.views.IDataProvider;
import com.ti.dvt.ui.views.IPane;

import java.util.ArrayList;

public class ImageGraphAssistant extends GraphAssistant {
	public ImageGraphAssistant(IPane target) { super(target); }

	public void onUpdate(Object ref, int iRecord, int hint) { super.onUpdate(ref, iRecord, hint); }

	public void onNewFormat(IDataProvider.IFormat format) {}

	public void refreshAutoDiscovered() {}

	public ArrayList<String> getMarkerText() { return null; }
	public void autoDiscoverChannels(Object cprop) {}
	public void autoDiscoverOldChannels(AbstractDataProvider data, IDataDecorator decor) {}

}
