/*
 * Loads an image file the user picks into the view's image pane. The file's extension, matched
 * without regard to case, must be one of IOUtil's five format names. Otherwise, or when the dialog
 * is cancelled, nothing happens. Only the first frame that ImageLoader returns is shown.
 */
package com.ti.dvt.via.imvr.internal;

import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.core.ImagePane;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for loading image
 */
public class LoadImageAction extends AbstractImageIOAction {

	@Override
	public void run(IAction action) {
		load();
	}
	
	private void load() {
		Shell shell = view.getSite().getShell();
		FileDialog dlg = new FileDialog(shell, SWT.OPEN);
		dlg.setFilterExtensions(FILTER_EXT);
		dlg.setFilterNames(FILTER_NAME);
		dlg.setFilterPath(lastPath);
		String fileName = dlg.open();
		if(fileName == null || fileName.length() == 0) {
			return;
		}
		// Stored before the extension check, so even a file that is then skipped moves the folder
		// where the next dialog opens.
		lastPath = dlg.getFilterPath();
		
		// For example, "scan.v2.JPG" gives ext "JPG", which matches "jpg", while "scan." gives an
		// empty ext and returns. A ".jpeg" file is ignored, since only "jpg" is listed.
		int dot = fileName.lastIndexOf('.');
		if(dot < 0) {
			return;
		}
		String ext = fileName.substring(dot + 1);
		if(ext.length() == 0) {
			return;
		}
		
		if(ext.equalsIgnoreCase(IOUtil.BMP) 
				|| ext.equalsIgnoreCase(IOUtil.GIF)
				|| ext.equalsIgnoreCase(IOUtil.JPEG)
				|| ext.equalsIgnoreCase(IOUtil.PNG)
				|| ext.equalsIgnoreCase(IOUtil.TIFF) ) {
				
				IOUtil ioUtil = new IOUtil();
				ImageData[] imageData = ioUtil.load(fileName);
				if(imageData[0] == null) {
					MessageDialog.openError(shell, "Load Image", "Image cannot be loaded");
				} else {
					putImage(imageData);
				}
		}		
	}

	private void putImage(ImageData[] imageData) {
		IPane pane = getPane();
		// Any other pane type is left unchanged, with no message.
		if(pane instanceof ImagePane) {
			ImagePane imagePane = (ImagePane)pane;
			imagePane.uploadImageData(imageData[0]);
		}
	}
}
