/*
 * Makes an ImagePane when asked with the string "image" in any case, and returns null for any
 * other data.
 */
package com.ti.dvt.via.imvr.internal;

import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.core.ImagePane;

/**
 * The pane provider of image pane
 */
@SuppressWarnings("restriction")
public class PaneProvider extends com.ti.dvt.ui.views.core.PaneProvider {

	@Override
	public IPane createPane(Object data) {
		
		IPane pane = null; 
		if(data instanceof String) {
			String s = data.toString();
			if(s.equalsIgnoreCase("image")) {
				pane = new ImagePane();
			}
		}
		
		return pane;
	}

}
