/*
 * Pane view that answers property sheet requests with the one shared PropSheetPage and leaves
 * other adapters to PaneView.
 */
package com.ti.dvt.ui.views.core;

import org.eclipse.ui.views.properties.IPropertySheetPage;

public class ImageView extends PaneView {
	public ImageView() { }
	protected void setContentDescription(String label) {
		super.setContentDescription(label);
	}

	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySheetPage.class)
			return PropSheetPage.getDefault();
		return super.getAdapter(adapter);
	}
}
