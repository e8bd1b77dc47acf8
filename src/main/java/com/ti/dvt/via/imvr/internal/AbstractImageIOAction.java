/*
 * Shared base for view action delegates that load or save image files. It keeps the view given to
 * init and ignores selection changes. It offers the file dialog filters as two parallel arrays
 * whose entries match by index.
 */
package com.ti.dvt.via.imvr.internal;

import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.core.PaneView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Base class for the image view's load and save image actions
 */
public abstract class AbstractImageIOAction implements IViewActionDelegate {

	static final String[] FILTER_EXT = { "*." + IOUtil.BMP, "*." + IOUtil.GIF, "*." + IOUtil.JPEG, "*." + IOUtil.PNG, "*." + IOUtil.TIFF };
	static final String[] FILTER_NAME = { "Bitmap (*.bmp)", "GIF (*.gif)", "JPEG (*.jpg)", "PNG (*.png)", "TIFF (*.tif)" };
	public static String lastPath = "";

	protected IViewPart view;

	public void init(IViewPart view) {
		this.view = view;
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Null when the action is hosted by any view other than a PaneView.
	 */
	protected IPane getPane() {
		return view instanceof PaneView ? ((PaneView) view).getPane() : null;
	}
}
