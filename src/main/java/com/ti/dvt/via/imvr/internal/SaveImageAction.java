/*
 * Saves the image shown in the view's image pane to a file, in the format named by the file's
 * extension, and tells the user in a dialog whether it worked. The pane supplies one ImageData,
 * which IOUtil.save writes after changing its depth where GIF or TIFF need it. A cancelled dialog,
 * a missing extension or an unlisted format ends the action without a message.
 */
package com.ti.dvt.via.imvr.internal;

import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.core.ImagePane;

import java.util.Locale;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for saving image
 */
public class SaveImageAction extends AbstractImageIOAction {

	public void run(IAction action) {
		save();
	}
	
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		super.selectionChanged(action, selection);
	}
	
	private void save() {
		ImageData[] imageData = getImage();
		if(imageData == null) {
			return;
		}

		Shell shell = view.getSite().getShell();
		
		FileDialog dlg = new FileDialog(shell, SWT.SAVE);
		dlg.setFilterExtensions(FILTER_EXT);
		dlg.setFilterNames(FILTER_NAME);
		dlg.setFilterPath(lastPath);
		
		String filename = dlg.open();
		if(filename == null || filename.length() == 0) {
			return;
		}
		lastPath = dlg.getFilterPath();
		
		int dot = filename.lastIndexOf('.');
		if(dot < 0) {
			return;
		}
		// Lowercased with Locale.ROOT so that "IMG.PNG" matches "png" under any default locale; a
		// Turkish locale would otherwise turn "TIF" into "tıf", with a dotless i.
		String format = filename.substring(dot + 1).toLowerCase(Locale.ROOT);
		if(format.length() == 0) {
			return;
		}
		
		if(format.equals(IOUtil.BMP) || format.equals(IOUtil.GIF)
				|| format.equals(IOUtil.JPEG) || format.equals(IOUtil.PNG) 
				|| format.equals(IOUtil.TIFF)) {
			// Only 0, an existing file the user won't replace, stops the save.
			int rc = IOUtil.promptOverwrite(shell, filename);
			if(rc == 0) {
				return;
			}
			
			IOUtil ioUtil = new IOUtil();
			// false means the format wasn't recognised, but the check above already limits format
			// to the five names.
			boolean succeed = ioUtil.save(imageData, filename, format);
			if(succeed) {
				MessageDialog.openInformation(shell, "Save Image", "Image saved");
			} else {
				MessageDialog.openError(shell, "Save Image", "Image cannot be saved");
			}
		}
	}

	private ImageData[] getImage() {
		IPane pane = getPane();
		if(pane instanceof ImagePane) {
			ImagePane imagePane = (ImagePane)pane;
			ImageData data = imagePane.getImageData();
			// Wrapped in a one-element array, the form that IOUtil.save and ImageLoader take.
			return new ImageData[] { data };
		} else {
			// null makes save return before any dialog opens.
			return null;
		}
	}
}
